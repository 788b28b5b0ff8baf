/*
 * Shows a checklist dialog for two hide flags stored in the default shared preferences under
 * hide_xi_pref and hide_acc_pref. Each time the dialog is built, onPrepareDialogBuilder reloads
 * both flags into fields. OptionsAdapter then draws row 0 from hideXi and every later row from
 * hideAcc. The static accessors pass this preference's fields and preferences to
 * HideXiAccItemClickListener and HideAccPrefClickListener. Rows show whatever the fields hold when
 * they are drawn.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import app.core.HideAccPrefClickListener;
import app.core.HideXiAccItemClickListener;

/**
 * 
 * This class handles the dialog for hiding of Accent Support and XiTouch.
 * 
 */
@SuppressWarnings("unused")
public class HideXiAccDialogPreference extends DialogPreference {

	private Context context;

	private ListView listView;

	String[] options;

	/**
	 * Both flags start false and are overwritten from preferences whenever the dialog is prepared.
	 */
	private boolean hideAcc = false;
	private boolean hideXi;

	private SharedPreferences preferences;

	/**
	 * The static accessors below expose private fields to code outside this class, such as the
	 * listeners created in onPrepareDialogBuilder.
	 */
	public static boolean isHideAcc(HideXiAccDialogPreference preference) {
		return preference.hideAcc;
	}

	/**
	 * Returns the value written, so a caller can set and use it in one expression.
	 */
	public static boolean setHideAcc(HideXiAccDialogPreference preference, boolean value) {
		preference.hideAcc = value;
		return value;
	}

	public static boolean isHideXi(HideXiAccDialogPreference preference) {
		return preference.hideXi;
	}

	public static SharedPreferences getPreferences(HideXiAccDialogPreference preference) {
		return preference.preferences;
	}

	public static boolean setHideXi(HideXiAccDialogPreference preference, boolean value) {
		preference.hideXi = value;
		return value;
	}

	public HideXiAccDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Held for the preference's lifetime and read by onPrepareDialogBuilder and by the
		// listeners through getPreferences.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		if (titleView != null) {
			// Lets long titles wrap instead of being cut to one line.
			titleView.setSingleLine(false);
		}

	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// Row labels are reread on every dialog build, so their order decides which row maps to
		// which flag.
		options = context.getResources().getStringArray(R.array.hide_xi_acc_options);

		// The root of themes_layout must be a ListView, or this cast throws.
		listView = (ListView) View.inflate(getContext(),
				R.layout.themes_layout, null);

		// A zero (transparent) cache colour hint keeps the list from drawing a solid background
		// while it scrolls.
		listView.setCacheColorHint(0);

		// Loaded before the adapter is created, so the first drawing of the rows reflects the
		// saved state.
		hideAcc = preferences.getBoolean("hide_acc_pref", false);

		hideXi = preferences.getBoolean("hide_xi_pref", false);
		
	
		OptionsAdapter myAdapter = new OptionsAdapter(context,
				R.layout.hide_xi_list_item, options, null);

		// Runs after the super call, so this listener replaces any positive button that
		// DialogPreference configured.
		builder.setPositiveButton(context.getResources().getString(
				R.string.alert_dialog_ok), new HideAccPrefClickListener(
				HideXiAccDialogPreference.this));

		// Row taps are handled here by the item listener and do not close the dialog.
		listView.setOnItemClickListener(new HideXiAccItemClickListener(
				HideXiAccDialogPreference.this));

		listView.setAdapter(myAdapter);

		builder.setView(listView);

	}

	public class OptionsAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private CharSequence[] items;

		public OptionsAdapter(Context context, int textViewResourceId,
				CharSequence[] objects, Drawable[] icons) {
			this.items = objects;
			inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		public int getCount() {

			// One row per entry of the options array.
			return items.length;
		}

		public Object getItem(int position) {
			// Returns the position rather than the label.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			OptionViewHolder viewHolder;

			// Inflates a row only when none is recycled, and caches its child views in the tag for
			// reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hide_xi_list_item, null);

				viewHolder = new OptionViewHolder();
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.theme_select_image);
				viewHolder.checkBox = (CheckedTextView) convertView
						.findViewById(R.id.radioButton);

				convertView.setTag(viewHolder);

			} else {

				viewHolder = (OptionViewHolder) convertView.getTag();

			}

			viewHolder.checkBox.setText(items[position]);

			// Row 0 gets the undo icon and reflects hideXi. Every other row gets the dismiss icon
			// and reflects hideAcc.
			if (position == 0) {
		
					viewHolder.icon.setBackgroundResource(R.drawable.image_hide_undo);
					
					if (hideXi) {
						// Both the drawable and the checked state are set on every bind, because a
						// recycled row keeps the state of the row it last showed.
						viewHolder.checkBox.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
						viewHolder.checkBox.setChecked(true);
					} else {
						viewHolder.checkBox.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
						viewHolder.checkBox.setChecked(false);
					}
			

			} else {
					
					viewHolder.icon.setBackgroundResource(R.drawable.image_hide_dismiss);
					
					if (hideAcc) {
						viewHolder.checkBox.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
						viewHolder.checkBox.setChecked(true);
					} else {
						viewHolder.checkBox.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
						viewHolder.checkBox.setChecked(false);
					}
				
			}

			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getView skips findViewById on recycled rows.
	 */
	public static class OptionViewHolder {
		public CheckedTextView checkBox;
		ImageView icon;
	}

}
