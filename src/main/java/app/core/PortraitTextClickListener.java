/*
 * Forwards a click on the view to the controller, asking it to show its picture dialog for the
 * "portrait" key.
 */
package app.core;

import android.view.View;

/**
 * Opens the same "portrait" picture dialog as PortraitPictureClickListener.
 */
final class PortraitTextClickListener implements View.OnClickListener
{
    final CustomizationDialog controller;
    
    PortraitTextClickListener(final CustomizationDialog controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public void onClick(final View view) {
        controller.showPictureDialog("portrait");
    }
}
