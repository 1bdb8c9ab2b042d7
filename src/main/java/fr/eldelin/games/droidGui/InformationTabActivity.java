/*
 * Builds a two-tab screen: a help tab running the subclass's help activity and an about tab
 * running AboutActivity. Each tab has a title from string resources and a state-list icon.
 */
package fr.eldelin.games.droidGui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.util.StringUtils;

public abstract class InformationTabActivity extends TabActivity {

    private Drawable loadDrawable(int res) {
        return getResources().getDrawable(res);
    }

    protected abstract Class<? extends HelpActivity> getHelpActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informations);
        String helpTabText = StringUtils.getString(this, R.string.helpTabTitle);
        String aboutTabText = StringUtils.getString(this, R.string.aboutTabTitle);

        final TabHost tabHost = getTabHost();
        // The help tab's content is whatever HelpActivity subclass getHelpActivityClass returns.
        Intent helpIntent = new Intent().setClass(this, getHelpActivityClass());

        // The tag strings help and about identify the tabs inside the TabHost, and the first tab
        // added is the one shown first.
        tabHost.addTab(tabHost.newTabSpec("help").setIndicator(helpTabText,
                loadDrawable(R.drawable.tab_help_states)).setContent(helpIntent));

        Intent aboutIntent = new Intent().setClass(this, AboutActivity.class);
        tabHost.addTab(tabHost.newTabSpec("about").setIndicator(aboutTabText,
                loadDrawable(R.drawable.tab_about_states)).setContent(aboutIntent));

    }
}
