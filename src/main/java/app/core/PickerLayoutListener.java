package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

final class PickerLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    final KeyHeightSettings owner;
    final View view;

    PickerLayoutListener(KeyHeightSettings u, View view1)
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
        owner.layoutPickerDefaults();
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
