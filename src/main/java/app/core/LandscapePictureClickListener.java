/*
 * Click listener that asks its CustomizationDialog for the picture dialog with the "landscape"
 * key, whatever view was clicked.
 */
package app.core;

import android.view.View;

/**
 * Opens the picture dialog for the landscape orientation.
 */
final class LandscapePictureClickListener implements View.OnClickListener {

    final CustomizationDialog owner;

    LandscapePictureClickListener(CustomizationDialog u) {
        owner = u;
    }

    public void onClick(View v)
    {
        owner.showPictureDialog("landscape");
    }
}
