package fr.eldelin.games.playmodel;

import fr.eldelin.games.clock.control.Resettable;

/** Aggregate that owns the play-model sub-objects together with the
  * {@link #selected} mode and an optional {@link PlayModelListener}.
  * Persistence and codecs live in {@link PlayModelSettingsFormat}.
  */

public final class PlayModelSettings implements Resettable {
    /** Listener notified when a {@link PlayModel} sub-object is selected. */
    public interface PlayModelListener {
        void onModelSelected(PlayModel model);
    }

    /**
     * Shared no-op listener, so listener is set again after reset.
     */
    private static final PlayModelListener noOpListener = new PlayModelListener() {
        @Override public void onModelSelected(PlayModel model) {}
    };

    public PlayModelListener listener = noOpListener;

    protected FischerModel fischerModel;
    DepthModel depthModel;
    public UpTimeModel upTimeModel;
    private PlayModel.Kind selected;

    /* ------------- factory ------------- */

    /** Creates settings with the default factory values and a no-op listener.
      * Callers can substitute a real {@link PlayModelListener} on {@link #listener}.
      */
    public static PlayModelSettings createDefault(){
        return new PlayModelSettings();
    }

    private PlayModelSettings(){
        // Defaults: Fischer 60 s with a 3 s bonus, depth 7, and 1 s per move, with per-move time
        // selected.
        this(60000L, 3000L, 7, 1000L, PlayModel.Kind.UPTIME);
    }

    /**
     * Used by PlayModelSettingsFormat.parse. Throws if depth is outside [0, 50].
     */
    PlayModelSettings(long fischerInitTimeMs, long fischerBonusTimeMs, int depth, long upTimeLimitMs,
                      PlayModel.Kind selected){
        this.fischerModel = new FischerModel(fischerInitTimeMs, fischerBonusTimeMs);
        this.depthModel = new DepthModel(depth);
        this.upTimeModel = new UpTimeModel(upTimeLimitMs);
        this.selected = selected;
    }

    /* ------------- sub-models exposure ------------- */

    public final FischerModel selectFischer(long initTimeInMs, long bonusTimeInMs){
        return select(new FischerModel(initTimeInMs, bonusTimeInMs));
    }

    private void notifyListener(PlayModel model){
        listener.onModelSelected(model);
    }

    /**
     * Select the given play model. The right PlayModel variable, depending on the
     * play model's Kind, is replaced by the new one.
     */
    public final <T extends PlayModel> T select(T model){
        // Each cast relies on getKind matching the class. If they disagree, a ClassCastException
        // is thrown before any field or the selection changes.
        switch(model.getKind()){
            case DEPTH:   depthModel  = (DepthModel) model;    break;
            case UPTIME:  upTimeModel = (UpTimeModel) model;   break;
            case FISCHER: fischerModel = (FischerModel) model; break;
            default:
                throw new IllegalArgumentException(
                        "selectedPlayModel: Play model is invalid: " + model
                );
        }
        /*< no exception has been raised, so register the model. >*/
        this.selected = model.getKind();
        // The listener is called after the model is stored and selected, so it sees the new state.
        notifyListener(model);
        return model;
    }

    public final UpTimeModel selectUpTime(long timeLimitInMs) {
        return select(new UpTimeModel(timeLimitInMs));
    }

    public final FischerModel getFischerModel(){
        return this.fischerModel;
    }

    public final PlayModel getSelected(){
        switch(selected){
            case DEPTH:   return this.depthModel;
            case UPTIME:  return this.upTimeModel;
            case FISCHER: return this.fischerModel;
            default:
                throw new IllegalArgumentException(String.format(
                        "%s is invalid for getSelected", selected
                ));
        }
    }

    /* ------------- helpers ------------- */

    /** Resolves the play model currently active according to {@link #selected}. */
    final PlayModel getActiveModel(){
        switch(this.selected){
            case DEPTH:   return this.depthModel;
            case UPTIME:  return this.upTimeModel;
            case FISCHER: return this.fischerModel;
            default:
                throw new IllegalArgumentException(
                        "Play model selected is invalid: " + selected
                );
        }
    }


    /* ------------- equality / hashing / serialization ------------- */

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayModelSettings that = (PlayModelSettings) o;

        // Unselected models are compared too, so two settings with the same active model can
        // differ.
        if (fischerModel != null ? !fischerModel.equals(that.fischerModel) : that.fischerModel != null)
            return false;
        if (depthModel != null ? !depthModel.equals(that.depthModel) : that.depthModel != null)
            return false;
        if (upTimeModel != null ? !upTimeModel.equals(that.upTimeModel) : that.upTimeModel != null)
            return false;
        return selected == that.selected;

    }

    @Override public int hashCode() {
        int result = fischerModel != null ? fischerModel.hashCode() : 0;
        result = 31 * result + (depthModel != null ? depthModel.hashCode() : 0);
        result = 31 * result + (upTimeModel != null ? upTimeModel.hashCode() : 0);
        result = 31 * result + (selected != null ? selected.hashCode() : 0);
        return result;
    }

    /**
     * Only detaches the listener; the models and the selection are kept.
     */
    @Override public void reset(){
        this.listener = noOpListener;
    }

    /** Human-readable diagnostic representation. Not for parsing. */
    @Override public String toString() {
        return "PlayModelSettings{" +
                "fischerModel=" + fischerModel +
                ", depthModel=" + depthModel +
                ", upTimeModel=" + upTimeModel +
                ", selected=" + this.selected +
                '}';
    }
}
