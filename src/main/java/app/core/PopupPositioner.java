/*
 * Contract for showing a popup window against a view from measure specs and preferred sizes, and
 * for computing horizontal and vertical offsets from a span; PopupState dismisses or queries the
 * client popup.
 */
package app.core;

import android.view.View;
import android.widget.PopupWindow;

public interface PopupPositioner extends GlideSettings.TrackerSource {

    // Client view
    public interface PopupState {

        void dismiss();

        boolean isShowing();    
    }
    
    
    void showPopup(View defaultView, PopupState popupState, final int widthMeasureSpec, final int heightMeasureSpec, PopupWindow pw, ImeCallbacks anim, boolean hasTracker, int w_pref, int h_pref);
    
    
    float getOffsetX(final float span, final boolean unlucky);

    
    float getOffsetY(final float span, final boolean unlucky);
    
}
