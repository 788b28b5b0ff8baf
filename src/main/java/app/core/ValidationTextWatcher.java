/*
 * Validates a gesture dialog while the user types. It hides or shows a hint and toggles the
 * dialog's positive button depending on whether the key from the code field's first character is
 * already stored for a different gesture. A final rule for gesture type 1 also requires the input
 * field to be non-empty. State comes from the activity's static accessors.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;

public final class ValidationTextWatcher implements TextWatcher {

	final KPTGlideCustomGesturesActivity activity;
    final EditText inputView;
    final TextView hintView;
    final EditText codeView;

    public ValidationTextWatcher(final KPTGlideCustomGesturesActivity activity, EditText inputView, TextView hintView, EditText codeView) {
        this.activity = activity;
        this.inputView = inputView;
        this.hintView = hintView;
        this.codeView = codeView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Read up front for the gesture-type-1 check below.
        Editable t = inputView.getText();
        // The branches are checked in order, so an empty edit hides the hint before any key
        // lookup.
        if (s.length() == 0) {
            // An empty entry hides the hint rather than leaving it up.
            hintView.setVisibility(View.GONE);
            KPTGlideCustomGesturesActivity.getDialog(activity).getButton(-1).setEnabled(false);
        } else if (KPTGlideCustomGesturesActivity.getGestureStore(activity).hasGesture(String.valueOf((int) codeView.getText().charAt(0)))
                && !String.valueOf((int) codeView.getText().charAt(0)).equals(KPTGlideCustomGesturesActivity.getEditingKey(activity))) {
            // The gesture is already taken (by another than the one being edited): show the hint and block confirming
            hintView.setVisibility(View.VISIBLE);
            // The hint is shown only here, for a key already taken by another gesture.
            KPTGlideCustomGesturesActivity.getDialog(activity).getButton(-1).setEnabled(false);
        } else {
            // The key is free or belongs to the gesture being edited, so the entry is accepted.
            hintView.setVisibility(View.GONE);
            KPTGlideCustomGesturesActivity.getDialog(activity).getButton(-1).setEnabled(true);
        }
        
        //For gesture type 1 the button stays disabled while the text box is empty
        if (KPTGlideCustomGesturesActivity.getGestureType(activity) == 1 && (t != null && t.toString().length() == 0)) {

            // This runs after the chain above and overrides its enable. For type 1 with an empty
            // input field, the button is disabled even when the key is free.
            KPTGlideCustomGesturesActivity.getDialog(activity).getButton(-1).setEnabled(false);

        }
    }
}
