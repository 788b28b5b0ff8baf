package app.core;

import android.content.DialogInterface;

final class CancelClickListener4 implements DialogInterface.OnClickListener {
        
        final CustomizationDialog owner;
        
        CancelClickListener4(CustomizationDialog owner) {
            this.owner = owner;
        }
        
        /**
         * Releases the customization resources without reverting anything.
         */
        public void onClick(DialogInterface dialog, int whichButton) {
            owner.customization.release();
        }
}
