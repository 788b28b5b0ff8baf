/*
 * Adapter for the colour option list. It styles each row by comparing the row's id with the
 * dialog's selected colour index, and writes that id into the row for click handlers to read. Item
 * texts and ids are paired by position.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

/**
 * Shows colour options with the currently selected one in bold blue.
 */
final class ColorOptionsAdapter extends ArrayAdapter<String> {

   final int[] ids;
   final CustomizationDialog owner;


   ColorOptionsAdapter(CustomizationDialog owner, Context context, int resource, String[] items, int[] ids) {
      super(context, resource, items);
      this.owner = owner;
      this.ids = ids;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      // The row resource needs a TextView root for the casts below. Typeface style 1 is bold and 0
      // is normal, so only the row whose id equals selectedColorIndex is bold and blue.
      View view = super.getView(position, convertView, parent);
      // The ids array must be at least as long as the items array, or this throws.
      if(this.ids[position] == this.owner.selectedColorIndex) {
         ((TextView)view).setTextColor(this.owner.resources.getColor(R.color.holo_blue_dark));
         ((TextView)view).setTypeface((Typeface)null, 1);
      } else {
         ((TextView)view).setTextColor(this.owner.resources.getColor(R.color.customization_options_text_color));
         ((TextView)view).setTypeface((Typeface)null, 0);
      }

      // The id is stored as the content description so click handlers can read it back.
      view.setContentDescription("" + this.ids[position]);
      return view;
   }
}
