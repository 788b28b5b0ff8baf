/*
 * Gates the app behind a licence agreement screen. On create it reads the "eula.accepted" flag
 * from the default shared preferences. If the flag is set, it hands straight over to
 * KPTSetupWizardNew and finishes; otherwise it shows a 500-character preview of the "EULA" asset.
 * The public methods that take a View, the form used for click handlers declared in a layout,
 * expand the text, close the screen, or store the flag and open the wizard.
 */
package com.priroto.adaptxt.premium;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class KPTEulaNew extends Activity {

    private ImageView logoImage;
    private ScrollView lessScroll;
    private Button readMoreButton;
    private ScrollView largeScroll;
    private TextView eulaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView call, which is why it comes first even though content
        // is only set in the else branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean eulaAccepted = pref.getBoolean("eula.accepted", false);

        if (eulaAccepted) {
            // Open the Setupwizard
            Intent setupWizardIntent = new Intent(KPTEulaNew.this, KPTSetupWizardNew.class);
            // Finishing right after starting the wizard keeps this screen out of the back stack.
            setupWizardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(setupWizardIntent);
            finish();
        } else {
            setContentView(R.layout.eula_layout);
            logoImage = (ImageView) findViewById(R.id.adaptxt_logo);
            lessScroll = (ScrollView) findViewById(R.id.eula_less_scroll);
            readMoreButton = (Button) findViewById(R.id.button_read_more);
            largeScroll = (ScrollView) findViewById(R.id.eula_large_scroll);
            eulaText = (TextView) findViewById(R.id.eula_text);

            // Only a preview of the first 500 characters goes into the short scroll view;
            // readFullEula loads the asset again for the whole text.
            CharSequence trimmed = loadEulaText(this).subSequence(0, 500);
            eulaText.setText(trimmed);
        }
    }

    public void readFullEula(View v) {
        logoImage.setVisibility(View.GONE);
        lessScroll.setVisibility(View.GONE);
        readMoreButton.setVisibility(View.GONE);
        largeScroll.setVisibility(View.VISIBLE);
        // Both scroll views hold a TextView with id eula_text, so the field is re-pointed to the
        // one inside the large scroll view.
        eulaText = (TextView) largeScroll.findViewById(R.id.eula_text);
        eulaText.setVisibility(View.VISIBLE);

        eulaText.setText(loadEulaText(this));
    }

    public void closeEula(View v) {
        finish();
    }

    public void acceptEula(View v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("eula.accepted", true);
        // commit writes synchronously, so the flag is stored before the wizard starts and the next
        // onCreate takes the accepted branch.
        editor.commit();

        // Open the Setupwizard
        Intent setupWizardIntent = new Intent(KPTEulaNew.this, KPTSetupWizardNew.class);
        setupWizardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setupWizardIntent);
        finish();
    }

    /**
     * Reads the "EULA" asset line by line into a StringBuilder and returns it as a CharSequence,
     * or an empty string if opening or reading fails.
     */
    private CharSequence loadEulaText(Activity myActivity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(myActivity.getAssets().open("EULA")));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                // readLine strips line terminators, so each line, the last included, gets exactly
                // one '\n', and "\r\n" endings become '\n'.
                buffer.append(line).append('\n');
            }
            return buffer;
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * in is still null when the asset fails to open, hence the null check; close failures are only
     * printed.
     */
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
