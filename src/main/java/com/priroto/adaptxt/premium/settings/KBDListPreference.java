/*
 * ListPreference whose dialog rows use kbd_list_item, with a check mark on the entry matching the
 * stored value, and whose title can wrap. onPrepareDialogBuilder looks up the saved value,
 * installs KbdListAdapter with this preference as the click listener, then calls the
 * ListPreference version.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

public class KBDListPreference extends ListPreference {
	private int[] itemStates =null;
	
	public KBDListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		// findIndexOfValue gives -1 when the stored value, or the default "0", matches no entry
		// value. In that case no row is checked.
		int selectedIndex = findIndexOfValue(getSharedPreferences().getString(getKey(), "0"));
		
		builder.setAdapter(new KbdListAdapter(getContext(), R.layout.kbd_list_item,
				getEntries(), itemStates, selectedIndex), this);
		
		super.onPrepareDialogBuilder(builder);
	}
	
	@Override
	protected void onBindView(View view) 
	{
	    super.onBindView(view);
	    TextView titleView = (TextView)view.findViewById(android.R.id.title);
	    if(titleView !=null){
	         titleView.setSingleLine(false);
	    }
	}
	
	public class KbdListAdapter extends ArrayAdapter<CharSequence> {
		private int selectedIndex = 0;
		int textColor;
		public KbdListAdapter(Context context, int textViewResourceId, CharSequence[] objects,int[] items, int selectedIndex) {
			
			super(context, textViewResourceId, objects);
			
			this.selectedIndex = selectedIndex;
			
			itemStates = items;
			// The text colour is chosen once per adapter: below API 11 the black text colour
			// resource, otherwise the white one.
			if(Build.VERSION.SDK_INT < 11)
			{
				textColor = getContext().getResources().getColor(R.color.balck_color_text);
			}
			else
				textColor = getContext().getResources().getColor(R.color.white_color_text);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The preference's context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			
			// A new row is inflated for every call, so every row starts unchecked and only the
			// selectedIndex row is checked.
			View view = inflater.inflate(R.layout.kbd_list_item, parent, false);

			CheckedTextView checkbox = (CheckedTextView) view.findViewById(R.id.radioButton);
			
			checkbox.setText(getItem(position));
			
			checkbox.setTextColor(textColor);

			if (position == selectedIndex )
			{
				checkbox.setChecked(true);
			}
			return view;
		}		
	}
}
