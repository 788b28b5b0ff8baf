/*
 * Item click handler for the colour option list. It stores the clicked option's id as the dialog's
 * selection and clears the dialog's edited flag.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * Selects a colour option and redraws the list to move the highlight.
 */
final class ColorOptionClickListener implements AdapterView.OnItemClickListener {

   final ArrayAdapter adapter;
   final CustomizationDialog owner;


   ColorOptionClickListener(CustomizationDialog owner, ArrayAdapter adapter) {
      this.owner = owner;
      this.adapter = adapter;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.owner.colorEdited = false;
      view.setBackgroundDrawable(null);

      // The option id comes from the content description ColorOptionsAdapter set, so the two
      // must agree.
      this.owner.selectedColorIndex = Integer.parseInt(view.getContentDescription().toString());
      // Redrawing lets ColorOptionsAdapter.getView restyle every row against the new
      // selectedColorIndex.
      this.adapter.notifyDataSetChanged();
   }
}
