/*
 * Fills the about screen with three buttons. Two open web pages whose addresses come from string
 * resources, and the third starts an email to support through an ACTION_SEND intent. Each button's
 * listener is set in onCreate and removed again in onDestroy.
 */
package fr.eldelin.games.droidGui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.util.Intents;
import fr.eldelin.games.droidGui.util.StringUtils;

public class AboutActivity extends Activity {

    ImageButton googlePlusButton;
    ImageButton facebookButton;
    ImageButton mailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // The URL is read once, when the screen is created, and captured by the listener below.
        final String facebookUrl = StringUtils.getString(this, R.string.facebook);
        facebookButton = (ImageButton) findViewById(R.id.facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intents.openUrl(AboutActivity.this, facebookUrl);
            }
        });
        final String googlePlusUrl = StringUtils.getString(this, R.string.google_plus);
        googlePlusButton = (ImageButton) findViewById(R.id.google_plus);
        googlePlusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intents.openUrl(AboutActivity.this, googlePlusUrl);
            }
        });
        mailButton = (ImageButton) findViewById(R.id.mailSupport);
        mailButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                Activity activity = AboutActivity.this;
                // Recipient, subject and body all come from string resources. EXTRA_EMAIL takes an
                // array, which here holds the single support address.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{StringUtils.getString(activity,
                        R.string.supportMail)});
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        StringUtils.getString(activity, R.string.supportSubject));
                intent.putExtra(Intent.EXTRA_TEXT,
                        StringUtils.getString(activity, R.string.supportContent));
                // When no app can handle the intent, startActivity throws and the tap simply has
                // no effect.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // cannot send email for some reason
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared and fields nulled after the base class has handled destruction.
        // This relies on onCreate having run, since the fields are dereferenced directly.
        super.onDestroy();
        facebookButton.setOnClickListener(null);
        facebookButton = null;
        googlePlusButton.setOnClickListener(null);
        googlePlusButton = null;
        mailButton.setOnClickListener(null);
        mailButton = null;
    }
}
