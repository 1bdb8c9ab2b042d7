/*
 * Formats the default play model settings, then changes the depth to 9 and selects Fischer with
 * new values. It checks the resulting text and checks that parsing it, with a trailing newline
 * added, gives equal settings and the same selected FischerModel.
 */
package fr.eldelin.games.playmodel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The text of play_model_settings.dcf: written, then parsed back. */
public class PlayModelSettingsFormatTest {

    @Test
    public void settingsSurviveFormatAndParse() throws Exception {
        PlayModelSettings settings = PlayModelSettings.createDefault();
        // The first line names the selected model by letter, and the following lines keep each
        // model's own values.
        assertEquals("U\nF:60000:3000\nU:1000\nD:7", PlayModelSettingsFormat.format(settings));
        settings.select(new DepthModel(9));
        settings.selectFischer(300000, 5000);
        String text = PlayModelSettingsFormat.format(settings);
        // select of a DepthModel changes the D line to 9, and the later selectFischer makes F the
        // selected model with 300000 and 5000.
        assertEquals("F\nF:300000:5000\nU:1000\nD:9", text);
        PlayModelSettings back = PlayModelSettingsFormat.parse(text + "\n");
        assertEquals(settings, back);
        assertEquals(new FischerModel(300000, 5000), back.getSelected());
    }
}
