/*
 * Array adapter for the IME's menu dialog that restyles each row from ArrayAdapter: it applies the
 * given text colour, puts the item's icon left of the text and adds density-scaled padding between
 * them.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;

public final class DialogItemAdapter extends ArrayAdapter<KPTAdaptxtIME.MenuItem2>
  {
  
  /**
   * Indexed by list position in getView, so it needs at least as many entries as the adapter's
   * objects.
   */
  final KPTAdaptxtIME.MenuItem2[] items;
  final int textColor;
  final KPTAdaptxtIME ime;

  public DialogItemAdapter(KPTAdaptxtIME ime, Context context,
      int resource, int textViewResourceId, KPTAdaptxtIME.MenuItem2[] objects,
      int textColor, KPTAdaptxtIME.MenuItem2[] items) {
    
    super(context, resource, textViewResourceId, objects);
    
    this.ime = ime;
    this.textColor = textColor;
    this.items = items;
  }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        View view = super.getView(position, convertView, parent);

        // The row layout passed as resource must contain this id, otherwise textView is null and
        // the next call throws.
        TextView textView = (TextView) view.findViewById(R.id.select_dialog_item_textview);
        textView.setTextColor(textColor);
            
        textView.setCompoundDrawablesWithIntrinsicBounds(items[position].iconId, 0, 0, 0);
        // Add margin between image and text (support various screen densities)            
        int dp3 = (int) (30 * ime.getResources().getDisplayMetrics().density + 0.5f);
        // 30 dp converted to pixels with rounding: at density 1.5 this gives (int)(45 + 0.5) = 45
        // px, at density 2.0 it gives 60 px.
        textView.setCompoundDrawablePadding(dp3);
            
        return view;
    }
}
