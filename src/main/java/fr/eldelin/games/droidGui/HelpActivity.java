/*
 * Base for the help screen: it sets the help layout, lets a subclass write the message and wires
 * an exit button that finishes the activity. The listener is removed again in onDestroy.
 */
package fr.eldelin.games.droidGui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.eldelin.games.drcheckers.R;

public abstract class HelpActivity extends Activity {

    Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        TextView mainMsgView = (TextView) findViewById(R.id.import_msg);
        // Called after setContentView, so the view passed to the subclass already exists.
        fillMessage(mainMsgView);
        exitButton = (Button) findViewById(R.id.exitHelp);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitButton.setOnClickListener(null);
        exitButton = null;
    }

    protected abstract void fillMessage(TextView mainMsgView);
}
