/*
 * Watches a text field and enables the positive button of the activity's dialog only when the
 * field is non-empty and its first character does not match a stored gesture other than the one
 * being edited. On each change it reads the gesture store, editing key and dialog through the
 * activity's static accessors.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;

public final class ButtonEnableTextWatcher implements TextWatcher {

	final KPTGlideCustomGesturesActivity activity;
    final EditText inputView;

    public ButtonEnableTextWatcher(final KPTGlideCustomGesturesActivity activity, EditText inputView) {
        this.activity = activity;
        this.inputView = inputView;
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
        Editable t = inputView.getText();
        boolean gestureExists = false;
        if(t != null && t.toString().length() > 0){
            // The lookup key is the decimal char code of the first character, so 'A' gives "65".
            String key = String.valueOf((int) t.toString().charAt(0));
            // The gesture being edited keeps its own letter.
            gestureExists = KPTGlideCustomGesturesActivity.getGestureStore(activity).hasGesture(key) && !key.equals(KPTGlideCustomGesturesActivity.getEditingKey(activity));
        }
        // An empty edited text, an empty input field or a taken key each disables the button.
        // Otherwise it is enabled again, so a corrected entry restores it.
        if (s.length() == 0 || (t != null && t.toString().length() == 0) || gestureExists) {
            KPTGlideCustomGesturesActivity.getDialog(activity).getButton(-1).setEnabled(false);
        } else {
            KPTGlideCustomGesturesActivity.getDialog(activity).getButton(-1).setEnabled(true);
        }
    }
}
