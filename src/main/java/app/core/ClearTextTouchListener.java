/*
 * Clears the KPTLocationPrefs location input when the drawable on the given text view is touched,
 * dropping composing text first and then emptying the field.
 */
package app.core;

import android.view.MotionEvent;
import android.widget.TextView;

import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

public final class ClearTextTouchListener extends KPTLocationPrefs.DrawableTouchListener {
    final KPTLocationPrefs prefs;
    
    public ClearTextTouchListener(final KPTLocationPrefs prefs, final TextView tv) {
        // Qualified superclass call binds this inner-class instance to the enclosing prefs object.
        prefs.super(tv);
        this.prefs = prefs;
    }
    
    @Override
    public boolean onDrawableTouched(final MotionEvent event) {
        KPTLocationPrefs.getLocationInput(prefs).clearComposingText();
        KPTLocationPrefs.getLocationInput(prefs).setText("");
        return true;
    }
}
