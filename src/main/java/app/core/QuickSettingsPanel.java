/*
 * Drives the keyboard's quick-settings popup and its theme picker. showQuickSettings builds a
 * QuickSettingsDialog, and all of its buttons route to onClick. onClick opens customization, the
 * theme list, settings (after the EULA and setup), private mode, accent removal or list options.
 * Both dialogs attach to the input view's window token, so setIme must be called before either one
 * is shown. Theme names, images and positions come from a ThemeDatabase. The chosen theme is
 * stored as the "theme_mode" preference string, and saveTheme applies it to the input method's
 * views.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

import java.util.ArrayList;

public class QuickSettingsPanel implements View.OnClickListener{
	/**
	 * Rebuilt on each showQuickSettings call; onClick and dismissAll act on the most recent one.
	 */
	private QuickSettingsDialog quickSettingsDialog;
	private ThemePickerDialog themeDialog;
	private AlertDialog alertDialog;
	/**
	 * Must be set through setIme before any dialog opens, because most paths use it directly.
	 */
	private KPTAdaptxtIME ime;
	private int[] unusedIndices=null;
	private Context context;
	/**
	 * Theme data source; setSuggestions can replace it.
	 */
	private ThemeDatabase suggestions;
	Resources res;
	/**
	 * Default text colors captured from the private-mode button in onCreate; refreshItems uses
	 * them to restore normal coloring.
	 */
	private ColorStateList col;
	private SharedPreferences prefs;
	String[] options=null;
	/**
	 * Holds the last panel constructed; each new panel overwrites it.
	 */
	private static QuickSettingsPanel instance=null;
	
	/**
	 * These two arrays are refilled each time ThemePickerDialog.onCreate runs.
	 */
	String[] themeNames;
	Drawable[] drawables;
	
	/**
	 * Loads resources and default preferences once. ime is still null at this point, so setIme
	 * must follow.
	 */
	public  QuickSettingsPanel(Context context) {
		this.context=context;
		instance=this;
		res=context.getResources();
		prefs=PreferenceManager.getDefaultSharedPreferences(this.context);
		suggestions=new ThemeDatabase(context);
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
			// In landscape (orientation 2 is ORIENTATION_LANDSCAPE), customization is refused with
			// a toast and the popup stays open. Otherwise the popup closes before the activity
			// starts.
			case R.id.quick_sett_customize:
				if(res.getConfiguration().orientation==2){
					Toast.makeText(context, context.getResources().getString(R.string.UI_STRING_TOAST_5_110), Toast.LENGTH_LONG).show();
				}else{
				quickSettingsDialog.dismiss();
				openCustomization();
				}
				break;
			case R.id.quick_sett_layouts:
				quickSettingsDialog.dismiss();
				showThemeDialog();
				break;
			case R.id.quick_sett_settings:
				quickSettingsDialog.dismiss();
				// Settings open only after the EULA is accepted and setup is completed. Whichever
				// step is missing is shown instead, with the EULA checked first.
				if( !prefs.getBoolean( "eula.accepted", false)) {
					KPTAdaptxtIMESettings.showEula( context, false );
				} else if(!prefs.getBoolean(PrefKeys.SETUP_COMPLETED, false)) {
					KPTAdaptxtIMESettings.launchSetup( context );
				} else {
					openKeyboardSettings();
				}
				break;
			case R.id.quick_sett_prvtmode:
				quickSettingsDialog.dismiss();
				ime.showPrivateModeDialog();
				break;
			case R.id.quick_sett_rmvaccents:
				// While recording or locked, only a toast is shown and the popup stays open.
				// Otherwise, unless the alternate layout is active, pending input (length > 0) is
				// corrected and a toast reports it, while empty input gets a different toast. The
				// popup then closes.
				if((ime != null && ime.isRecordingOrLocked())){
					Toast.makeText(context, R.string.UI_STRING_TOAST_MESSAGE_1_2001, Toast.LENGTH_LONG).show();
				}else{
				if(!KPTAdaptxtIME.alternateLayout){
					String accentsOption;
					if(ime.getInputLength()>0){
						accentsOption= context.getResources().getString(R.string.UI_STRING_TOAST_2_7003);
						ime.applyCorrection();
					}else{
						accentsOption= context.getResources().getString(R.string.UI_STRING_TOAST_1_7003);
					}
					Toast.makeText(context, accentsOption, Toast.LENGTH_LONG).show();
				}
				quickSettingsDialog.dismiss();
				}
				break;
			case R.id.quick_sett_atr_dialog:
				// The missing braces make only openListSettings conditional: it runs when
				// atr_feature is on (default true) and maintenance mode is off, and the popup
				// closes in every case.
				if(prefs.getBoolean("atr_feature", true) && !prefs.getBoolean("maintanence_mode", false))
				ime.openListSettings();
				quickSettingsDialog.dismiss();
				break;
			
		}
	}
	
	/**
	 * Starts the customization activity by class name. FLAG_ACTIVITY_NEW_TASK is required when
	 * context is not an Activity. base_id passes the current keyboard theme id.
	 */
	public void openCustomization() {
		Intent intent = new Intent();
		intent.setClassName(context, "com.priroto.adaptxt.premium.KPTAdaptxtActivityKBCustomization");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("base_id", ime.getKeyboardThemeId());
		context.startActivity(intent);
	}

	private void openKeyboardSettings() {
		ime.openSettings();
	}

	/**
	 * Either dialog may never have been created, so each is null-checked before it is dismissed.
	 */
	public void dismissAll() {
		if( quickSettingsDialog != null && quickSettingsDialog.isShowing() ) {
			quickSettingsDialog.dismiss();
		}
		if( alertDialog !=null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}

	public void setIme(KPTAdaptxtIME ime) {
		this.ime = ime;
	}

	/**
	 * A new dialog is built per call, so its onCreate rereads preferences and refreshes button
	 * states each time it opens.
	 */
	public void showQuickSettings() {
		quickSettingsDialog = new QuickSettingsDialog(context);
		quickSettingsDialog.show();
	}

	public void showThemeDialog() {
		themeDialog = new ThemePickerDialog(context, android.R.style.Theme_DeviceDefault_Dialog);
		themeDialog.show();
	}
	
	/**
	 * Uses the input view's window token and TYPE_APPLICATION_ATTACHED_DIALOG so the popup
	 * attaches to the keyboard's window rather than an activity.
	 */
	class QuickSettingsDialog extends Dialog {
		private SharedPreferences prefs;
		
		public QuickSettingsDialog(Context context) {
			super(context);
		}
		
		protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    // requestWindowFeature must run before setContentView, or Android throws.
		    requestWindowFeature( Window.FEATURE_NO_TITLE);
		    WindowManager.LayoutParams lp = getWindow().getAttributes();
		    lp.token = ime.inputView.getWindowToken();
		    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		    lp.dimAmount=0.5f;
		    lp.y=lp.y;
		    getWindow().setAttributes(lp);
		    // Gives the window a transparent background, and FLAG_DIM_BEHIND dims the content
		    // behind it at the 0.5 dimAmount.
		    getWindow().setBackgroundDrawable(new ColorDrawable(0));
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		    // FLAG_ALT_FOCUSABLE_IM inverts how this window interacts with the input method.
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		    setContentView(R.layout.quicksettings);
		    setCanceledOnTouchOutside(true);
		    
		    // Fills the dialog's own prefs field, which shadows the panel's. refreshItems reads
		    // private_mode from this one and the atr flags from the panel's.
		    prefs=PreferenceManager.getDefaultSharedPreferences(context);
		    
            TextView mBtnPrivateMode = (TextView) findViewById(R.id.quick_sett_prvtmode);
            // col must be captured before refreshItems runs, because refreshItems uses it to
            // restore normal text color.
            col=mBtnPrivateMode.getTextColors();
            TextView mBtnTheme = (TextView) findViewById(R.id.quick_sett_layouts);
            TextView mBtnSettings = (TextView) findViewById(R.id.quick_sett_settings);
            TextView mBtnKeyboardCustomization = (TextView) findViewById(R.id.quick_sett_customize);
            TextView mBtnPreference = (TextView) findViewById(R.id.quick_sett_atr_dialog);
            TextView mBtnRemoveAccents = (TextView) findViewById(R.id.quick_sett_rmvaccents);
            mBtnTheme.setOnClickListener(QuickSettingsPanel.this);
            mBtnSettings.setOnClickListener(QuickSettingsPanel.this);
            mBtnKeyboardCustomization.setOnClickListener(QuickSettingsPanel.this);
            mBtnPrivateMode.setOnClickListener(QuickSettingsPanel.this);
            mBtnPreference.setOnClickListener(QuickSettingsPanel.this);
            mBtnRemoveAccents.setOnClickListener(QuickSettingsPanel.this);
            
            // In landscape the customization button gets a disabled icon and gray text, matching
            // onClick's refusal there.
            if(res.getConfiguration().orientation==2){
            	mBtnKeyboardCustomization.setCompoundDrawablesWithIntrinsicBounds(null, null, null, res.getDrawable(R.drawable.keyboard_customization_disable));
            	mBtnKeyboardCustomization.setTextColor(Color.GRAY);
            }else{
            	mBtnKeyboardCustomization.setCompoundDrawablesWithIntrinsicBounds(null, null, null, res.getDrawable(R.drawable.keyboard_customization));
            }
            
            refreshItems();
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
		    // Any loss of focus dismisses the popup.
		    if (!hasFocus) {
		    	dismiss();
		    }
		}
		
		private void refreshItems() {
			
			TextView mBtnPrivateMode = (TextView) findViewById(R.id.quick_sett_prvtmode);
			TextView mBtnPreference = (TextView) findViewById(R.id.quick_sett_atr_dialog);
			LinearLayout ll=(LinearLayout)findViewById(R.id.llParent);
			TextView mBtnRemoveAccents = (TextView) findViewById(R.id.quick_sett_rmvaccents);
            // While recording or locked, accent removal gets the disabled icon and atr_option
            // color; otherwise the normal icon and the saved colors are restored.
            if(ime != null && ime.isRecordingOrLocked()){
    			Drawable draw=context.getResources().getDrawable(R.drawable.remove_accents_icon_disable);
        		mBtnRemoveAccents.setTextColor(context.getResources().getColor(R.color.atr_option));
        		mBtnRemoveAccents.setCompoundDrawablesWithIntrinsicBounds(null, null, null, draw);
        	}else{
        		mBtnRemoveAccents.setCompoundDrawablesWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.remove_accents_icon));
        		mBtnRemoveAccents.setTextColor(col);
        		mBtnRemoveAccents.setClickable(true);
        	}
            
			// The panel width is 75% of the screen width: a 1080-pixel screen gives 1080*75/100 =
			// 810 pixels, using integer division.
			DisplayMetrics dispMatrics =  context.getResources().getDisplayMetrics();
			int screenwidth = dispMatrics.widthPixels;
			int newWidth = (int) (screenwidth * 75 / 100);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(newWidth, FrameLayout.LayoutParams.FILL_PARENT);
			ll.setLayoutParams(params);
			
			// With private mode off, the normal icon and label are shown in the saved colors. With
			// it on, the "on" icon, green text and the other label are shown.
			if(!prefs.getBoolean("private_mode", false)){
				mBtnPrivateMode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.privatemode_icon));
				mBtnPrivateMode.setTextColor(Color.GRAY);
				mBtnPrivateMode.setText(context.getResources().getString(R.string.UI_STRING_QUICKSETTINGS_ITEMS_2_II_7003));
				mBtnPrivateMode.setTextColor(col);
			}
			else {
				mBtnPrivateMode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.privatemode_icon_on));
				mBtnPrivateMode.setTextColor(Color.GREEN);
				mBtnPrivateMode.setText(context.getResources().getString(R.string.UI_STRING_QUICKSETTINGS_ITEMS_2_I_7003));
			}
				
			// Uses the same condition as onClick's list-settings case to draw that button enabled
			// or disabled.
			if(QuickSettingsPanel.this.prefs.getBoolean("atr_feature", true) && !QuickSettingsPanel.this.prefs.getBoolean("maintanence_mode", false)){
				mBtnPreference.setCompoundDrawablesWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.atr_options_enable));
				mBtnPreference.setTextColor(col);
			}else{
				mBtnPreference.setCompoundDrawablesWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.atr_options_disable));
				mBtnPreference.setTextColor(context.getResources().getColor(R.color.atr_option));
			}
				
		}
	}

	
    /**
     * Shows the themes in a ListView; clicks on items go to ThemeItemClickListener2 along with the
     * saved theme and the adapter.
     */
    class ThemePickerDialog extends Dialog{
		public ThemePickerDialog(Context context, int themeResId) {
			super(context,themeResId);
			// Replaces the panel's context with the one passed in; later inflation and the adapter
			// use it.
			QuickSettingsPanel.this.context=context;
		}
		QuickSettingsPanel getPanel() {
			return QuickSettingsPanel.this;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without the input view's window token the dialog cannot attach, so setup stops here
			// and no content is set.
			if( ime.inputView.getWindowToken() == null ) {
                return;
            }
			
			// theme_mode is stored as a string and defaults to "1". A non-numeric value throws
			// NumberFormatException.
			int savedTheme=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ime).getString("theme_mode", "1"));
			// FEATURE_LEFT_ICON must be requested before content is set; the icon itself is
			// assigned afterwards.
			requestWindowFeature(Window.FEATURE_LEFT_ICON);
			setTitle(res.getString(R.string.theme_title));
			setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.adaptxt_launcher_icon);
			
			// Refreshes the panel's arrays; the adapter loads its own copies of the names and
			// images.
			drawables=loadDrawables();
			themeNames=loadNames(1);
			
			ListView lv=(ListView) View.inflate(QuickSettingsPanel.this.context, R.layout.themes_layout, null);
			ThemeListAdapter adapter=new ThemeListAdapter(QuickSettingsPanel.this.context);
			lv.setAdapter(adapter);
			setContentView(lv);
			lv.setOnItemClickListener(new ThemeItemClickListener2(this,savedTheme,adapter));
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.token = ime.inputView.getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			// Assigning flags outright replaces any earlier flags; ALT_FOCUSABLE_IM is added after
			// it.
			lp.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			setCanceledOnTouchOutside(true);
		}
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			if (!hasFocus) {
				dismiss();
			}
		}
		
	}
    
    /**
     * Stores the selected index as a string, which the picker and adapter read back with
     * Integer.parseInt. commit() persists it before the views reload. The theme is applied and the
     * keyboard and candidates are redrawn only when an input method is attached.
     */
    final void saveTheme(int selected) {
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("theme_mode", ""+selected);
		editor.commit();
		if ( ime !=null ) {
			ime.applyTheme();
			ime.inputView.reloadTheme();
			ime.candidateContainer.refreshTheme();
			ime.refreshViews();
			ime.inputView.redraw();
		}
	}
    
    /**
     * Delegates to the database to find the position of a named theme.
     */
    final int indexOf(String name) {
		return  suggestions.getThemeIndex(name);
	}
	
	/**
	 * Copies the database's theme names, starting at from, into an array; an empty list gives an
	 * empty array.
	 */
	private String[] loadNames(int from) {
		ArrayList<String> optionlabels=null;
		optionlabels=suggestions.getThemeNames(from);
		String[] options = new String[optionlabels.size()];
		for(int index=0;index<optionlabels.size();index++)
			options[index]=optionlabels.get(index);
		return options ;
	}
	
	private Drawable[] loadDrawables() {
		return suggestions.getThemeDrawables();
	}
	
	/**
	 * Returns null when the lookup throws SQLiteException, which is only logged. getView compares
	 * names with equalsIgnoreCase, which is false for null, so no database row is checked.
	 */
	private String loadSelectedName(int index) {		 
		String selectedName=null;
		try {	
			selectedName=suggestions.getThemeName(index);		
		}catch(SQLiteException e) {
			e.printStackTrace();
		}
		return selectedName;
	}
	
	/**
	 * Merges built-in theme labels from resources with database themes. Rows below entryCount are
	 * built-ins, checked by index against savedTheme. Later rows are database themes, checked by
	 * name.
	 */
	public class ThemeListAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private String selectedName;
		private int entryCount, savedTheme;
		private ArrayList<String> options;
		private Drawable[] drawables;

		public ThemeListAdapter(Context context) {
			
			inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			savedTheme=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ime).getString("theme_mode", "1"));
			selectedName=loadSelectedName(savedTheme);
			options=suggestions.getAllThemeNames();
			// Drops the first five database names, then inserts the resource labels in front. For
			// example, 4 labels plus 3 remaining names give labels at rows 0-3 and names at rows
			// 4-6. Fewer than five names throws IndexOutOfBoundsException.
			for(int i=0;i<5;i++){
				options.remove(0);
			}
			String[] entries=res.getStringArray( R.array.theme_options_entries);
			entryCount=entries.length;
			for(int index=0;index<entries.length;index++)
				options.add(index, entries[index]);
			drawables=loadDrawables();
		}

		public int getCount() {
			return options.size();
		}

		int getEntryCount() {
			return entryCount;
		}

		/**
		 * Items are identified only by position, so getItem returns the boxed index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView=inflater.inflate(R.layout.theme_list_item,parent,false);
			
			ImageView tick=(ImageView) rowView.findViewById(R.id.theme_select_image);
			CheckedTextView tex=(CheckedTextView) rowView.findViewById(R.id.radioButton);
			
			// drawables is indexed by row position, so it must have an entry for every row,
			// built-ins included.
			tick.setBackgroundDrawable(drawables[position]);
			tex.setChecked(false);
			tex.setText(options.get(position));
			// Example: with savedTheme 2 and entryCount 4, row 2 is checked. A database row is
			// checked only when its label matches selectedName, ignoring case.
			if(position>=entryCount){
				if(options.get(position).equalsIgnoreCase(selectedName))
					tex.setChecked(true);
			}else{
				if(savedTheme==position)
					tex.setChecked(true);
			}

			return rowView;
		}
	}

	/**
	 * Replaces the theme source; lists and adapters built after this call read from the new
	 * database.
	 */
	public void setSuggestions(ThemeDatabase suggestions) {
		this.suggestions=suggestions;
		
	}
}
