/*
 * Button handler of a dialog that leads the user on to the owner's Save As name dialog.
 */
package app.core;

import android.content.DialogInterface;

final class SaveAsClickListener implements DialogInterface.OnClickListener {

   final CustomizationDialog owner;

   SaveAsClickListener(CustomizationDialog owner) {
      this.owner = owner;
   }

   /**
    * The dialog is dismissed before the save-as dialog opens so the two never overlap.
    */
   public void onClick(DialogInterface dialog, int which) {
      // The which argument is ignored, so any button wired to this listener leads to Save As.
      dialog.dismiss();
      this.owner.showSaveAsDialog();
   }
}
