package app.core;

import android.content.DialogInterface;

/**
 * On confirm, offers Save As if anything changed from the saved state, and otherwise applies the
 * changes directly.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

	final CustomizationDialog owner;
    
	ConfirmClickListener(CustomizationDialog owner) {
	    this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
	    // An index of -1 takes the revert path at the bottom.
	    if(owner.theme.getIndex() != -1) {
	    boolean needAdd = false;
	    // A key shape of -1 counts as a change only when a saved shape existed and a reset was
	    // requested.
	    if(owner.keyShapeId == -1) {
	        if(owner.savedKeyShape != -1 && owner.keyShapeReset)
	            needAdd = true;
	    } else
	        needAdd = owner.savedKeyShape != owner.keyShapeId;
	    if(!needAdd) {
	        // Compares all six theme values against their saved copies.
	        if(owner.theme.values[0] != owner.savedThemeValue0 || owner.theme.values[1] != owner.savedThemeValue1 || owner.theme.values[4] != owner.savedThemeValue4 ||
	           owner.theme.values[3] != owner.savedThemeValue3 || owner.theme.values[2] != owner.savedThemeValue2 || owner.theme.values[5] != owner.savedThemeValue5)
	            needAdd = true;
	    }
	    String portraitPath = owner.customization.getPortraitPicturePath();
	    String landscapePath = owner.customization.getLandscapePicturePath();
	    if(owner.savedPicturePaths == null) {
	        if(portraitPath != null || landscapePath != null)
	            needAdd = true;
	    } else {
	        // A missing path concatenates as "null", so no pictures gives "null;null".
	        String pictureFiles = owner.customization.getPortraitPicturePath() + ";" + owner.customization.getLandscapePicturePath();
	        // no pictures set and none cleared: compare against the saved paths themselves
	        if(pictureFiles.equals("null;null") && (!owner.portraitPictureCleared & !owner.landscapePictureCleared))
	            pictureFiles = owner.savedPicturePaths.split(";")[0] + ";" + owner.savedPicturePaths.split(";")[1];
	        if(!owner.savedPicturePaths.equals(pictureFiles))
	            needAdd = true;
	    }
	        // Transparency is checked only if nothing else changed.
	        if(!needAdd)
        		needAdd = owner.savedTransparency != owner.currentTransparency;
	    if(needAdd)
	        owner.showSaveAsDialog();
	    else {
	        owner.applyChanges();
	        if(owner.customization.isTransparencyEnabled())
	            owner.customization.applyTransparency();
	        owner.customization.release();
	    }
	    } else {
	        // Restores pictures and transparency before the theme is reapplied.
	        owner.customization.revertPictures();
	        owner.customization.revertTransparency();
	        if(owner.customization.isTransparencyEnabled())
                owner.customization.applyTransparency();
	        owner.theme.setTransparency(owner.currentTransparency);
	        // Sets the key shape to its own current value, which reapplies it.
	        owner.theme.setKeyShape(owner.theme.getKeyShape());
	        owner.applyChanges();
	        dialog.dismiss();
	        owner.customization.release();
	    }
	}
}
