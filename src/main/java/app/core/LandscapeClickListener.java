package app.core;

import android.view.View;

/**
 * Opens the picture dialog for the landscape orientation.
 */
final class LandscapeClickListener implements View.OnClickListener {

    final KeyHeightSettings owner;

    LandscapeClickListener(KeyHeightSettings u) {
        owner = u;
    }

    public void onClick(View v)
    {
        owner.showPictureDialog("landscape");
    }
}
