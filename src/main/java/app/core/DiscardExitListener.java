/*
 * Button listener that, on click, asks the owning dialog's activity to close customization; no
 * apply, save or revert step runs before that.
 */
package app.core;

import android.content.DialogInterface;

final class DiscardExitListener implements DialogInterface.OnClickListener {
        
        final CustomizationDialog owner;
        
        DiscardExitListener(CustomizationDialog owner) {
            this.owner = owner;
        }
        
        /**
         * Releases the customization resources without reverting anything.
         */
        public void onClick(DialogInterface dialog, int whichButton) {
            owner.mActivity.closeCustomization();
        }
}
