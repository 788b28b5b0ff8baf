package net.frakbot.accounts.chooser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * Stand-in for the account chooser library's type-and-account picker (not served by a registry;
 * a sign-in helper, not rebuilt): keeps the picked row and the OK button that a pick enables.
 */
public class ChooseTypeAndAccountActivity extends Activity {

    private int selectedItemIndex = -1;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setEnabled(false);
        // The screen here is only a disabled OK button with no handler; the library's screen lists
        // accounts.
        setContentView(okButton);
    }

    /** Sets the picked row. */
    public static void ___4(ChooseTypeAndAccountActivity activity, int position) {
        activity.selectedItemIndex = position;
    }

    /** The OK button. */
    public static Button ___5(ChooseTypeAndAccountActivity activity) {
        return activity.okButton;
    }
}
