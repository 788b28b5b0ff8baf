package app.core;

import android.view.View;

/**
 * On any click, asks the controller for the picture dialog with the "portrait" key.
 */
final class PortraitPhotoClickListener implements View.OnClickListener
{
    final CustomizationDialog controller;
    
    PortraitPhotoClickListener(final CustomizationDialog controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public void onClick(final View view) {
        controller.showPictureDialog("portrait");
    }
}
