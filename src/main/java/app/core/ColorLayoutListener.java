/*
 * Layout listener that resets the dialog's colour cursors the first time the watched view is laid
 * out.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

final class ColorLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    final CustomizationDialog owner;
    /**
     * Must be the view whose tree observer this listener was added to, or the removal misses it.
     */
    final View view;

    ColorLayoutListener(CustomizationDialog u, View view1)
    {
        owner = u;
        view = view1;
    }

    /**
     * Applies the picker defaults once, after the first layout pass, then unregisters so later
     * layouts do not reset them.
     */
    public void onGlobalLayout()
    {
        owner.resetColorCursors();
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
