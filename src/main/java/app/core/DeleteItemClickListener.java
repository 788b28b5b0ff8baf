/*
 * Dialog click handler that deletes the shortcut at a fixed list position. It removes the shortcut
 * from the store first; only if that succeeds does it drop the matching entries from the shortcut
 * and expansion lists and refresh the adapter.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTATRListview;

final class DeleteItemClickListener implements DialogInterface.OnClickListener {

   final AtrListDialog owner;
   final int position;


   DeleteItemClickListener(AtrListDialog owner, int position) {
      this.owner = owner;
      this.position = position;
   }

   public void onClick(DialogInterface dialog, int which) {
      if(this.position >= 0) {
         try {
            if(KPTATRListview.getShortcutStore(this.owner.holder.listView).removeShortcut((String)KPTATRListview.getShortcutList(this.owner.holder.listView).get(this.position))) {
               // Both lists lose the same position, which keeps their entries paired by index.
               KPTATRListview.getShortcutList(this.owner.holder.listView).remove(this.position);
               KPTATRListview.getExpansionList(this.owner.holder.listView).remove(this.position);
               KPTATRListview.getListAdapter(this.owner.holder.listView).notifyDataSetChanged();
            }
         } catch (Exception e) {
            ;
         }
      }

      // The dialog closes whether or not a delete happened, including when the position is
      // negative.
      dialog.dismiss();
   }
}
