/*
 * Click listener holding a CustomizationDialog that delegates every click to its
 * showPictureDialog; it is the portrait counterpart of the landscape listener.
 */
package app.core;

import android.view.View;

/**
 * On any click, asks the controller for the picture dialog with the "portrait" key.
 */
final class PortraitPictureClickListener implements View.OnClickListener
{
    final CustomizationDialog controller;
    
    PortraitPictureClickListener(final CustomizationDialog controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public void onClick(final View view) {
        controller.showPictureDialog("portrait");
    }
}
