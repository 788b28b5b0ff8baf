/*
 * Decides what the discard dialog's confirm button does. For a theme with an index, it compares
 * the key shape, the six colour values, the picture paths and the transparency with the owner's
 * initial values. Any difference sends the user to Save As; with none, the changes are applied and
 * customization closes. An index of -1 instead writes pictures, transparency and key shape,
 * flushes preferences, applies and closes.
 */
package app.core;

import android.content.DialogInterface;

/**
 * On confirm, offers Save As if anything changed from the saved state, and otherwise applies the
 * changes directly.
 */
final class DiscardSaveListener implements DialogInterface.OnClickListener {

	final CustomizationDialog owner;
    
	DiscardSaveListener(CustomizationDialog owner) {
	    this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
	    // An index of -1 takes the revert path at the bottom.
	    if(owner.mTheme.getIndex() != -1) {
	    boolean needAdd = false;
	    // A key shape of -1 counts as a change only when a saved shape existed and a reset was
	    // requested.
	    if(owner.keyShape == -1) {
	        // For example, initialKeyShape 2 with keyShape -1 and keyShapeReset true counts as a
	        // change, while keyShape 3 with initialKeyShape 3 does not.
	        if(owner.initialKeyShape != -1 && owner.keyShapeReset)
	            needAdd = true;
	    } else
	        needAdd = owner.initialKeyShape != owner.keyShape;
	    if(!needAdd) {
	        // Compares all six theme values against their saved copies.
	        if(owner.mTheme.values[0] != owner.initialColor0 || owner.mTheme.values[1] != owner.initialColor1 || owner.mTheme.values[4] != owner.initialColor4 ||
	           owner.mTheme.values[3] != owner.initialColor3 || owner.mTheme.values[2] != owner.initialColor2 || owner.mTheme.values[5] != owner.initialColor5)
	            needAdd = true;
	    }
	    String portraitPath = owner.mActivity.getPortraitPath();
	    String landscapePath = owner.mActivity.getLandscapePath();
	    // With no saved paths, any current portrait or landscape picture counts as a change.
	    if(owner.initialPicturePaths == null) {
	        if(portraitPath != null || landscapePath != null)
	            needAdd = true;
	    } else {
	        // A missing path concatenates as "null", so no pictures gives "null;null".
	        String pictureFiles = owner.mActivity.getPortraitPath() + ";" + owner.mActivity.getLandscapePath();
	        // no pictures set and none cleared: compare against the saved paths themselves
	        if(pictureFiles.equals("null;null") && (!owner.picturesReset & !owner.picturesRemoved))
	            pictureFiles = owner.initialPicturePaths.split(";")[0] + ";" + owner.initialPicturePaths.split(";")[1];
	        // Only the first two ;-separated saved fields are copied above, so a saved "a;b" with
	        // no current pictures compares equal and counts as unchanged.
	        if(!owner.initialPicturePaths.equals(pictureFiles))
	            needAdd = true;
	    }
	        // Transparency is checked only if nothing else changed.
	        if(!needAdd)
        		needAdd = owner.mAlphaValue != owner.currentTransparency;
	    if(needAdd)
	        owner.showSaveAsDialog();
	    else {
	        // The theme is applied before the key codes are updated and before customization is
	        // closed.
	        owner.applyChanges();
	        if(owner.mActivity.hasPendingCrop())
	            owner.mActivity.updateKeyCodes();
	        owner.mActivity.closeCustomization();
	    }
	    } else {
	        // Writes the pictures into the theme before the theme is stored.
	        owner.mActivity.applyCroppedPicture();
	        if(owner.mActivity.hasPendingCrop())
                owner.mActivity.updateKeyCodes();
	        owner.mTheme.setTransparency(owner.currentTransparency);
	        // Sets the key shape to its own current value, which reapplies it.
	        owner.mTheme.setKeyShape(owner.mTheme.getKeyShape());
	        owner.mActivity.flushPreferences();
	        owner.applyChanges();
	        dialog.dismiss();
	        owner.mActivity.closeCustomization();
	    }
	}
}
