/*
 * Shows one account's learning and auto-update settings, picked by the "account_id" intent extra,
 * as rows inside a scroll view. onCreate reads the account's learning flag, sets the title and
 * builds the rows. Each row's view id is its index, so onClick can tell which row was tapped. Row
 * 0 starts the learn service and animates its status icon. Row 1 toggles auto update and schedules
 * or cancels the account's alarm. Later rows open the cycle dialog. The static accessors at the
 * end let outside code reach the private state of a given instance.
 */
package com.priroto.adaptxt.premium.settings;

import static com.priroto.adaptxt.premium.settings.KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.util.AccountType;

import app.core.AutoUpdateDialogListener;
import app.core.CancelClickListener2;
import app.core.FontLoader;
import app.core.LearnAccountDb;
import app.core.SettingsAccess;
import app.core.SettingsHandler;

/**
 * Shows the learning and auto update settings of a single account.
 */

public class KPTSocialAccountSettings extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{
	/** Account Id */
    private int accountId;
    
    /** The context */
	private Context context;
	
	/** Holds details of the account selected */
	private SettingsAccess accountSettings;
	
    /** Holds function calls to alarm manager */
    private FontLoader pendingIntentManager;
    
    /** Keeps checking the learning flag for the enabled to stop the animation */
    private Handler handler = new SettingsHandler(this);
    
    /** Holds the enabled flag for a particular account */
    private boolean learningEnabled;
    
    /** TAG for logging */
    private String logTag = "KPTSocialAccountSettings";
    
    /** To animate the account list item while learning */
    private AnimationDrawable progressAnimation;
    
    /** List of settings for each account */
    private LinearLayout accountListLayout;
    
    /** Available cycle options */
    private String[] cycleOptions;
    
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
        Intent intent = getIntent();
        
        // A missing extra gives 0, which matches no case in the switch below, so learningEnabled
        // stays false and no title is set.
        this.accountId = intent.getIntExtra("account_id", 0);
        this.context = this;
        
        this.accountSettings = new LearnAccountDb(context);
        this.pendingIntentManager = new FontLoader(context);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Registration is what makes onSharedPreferenceChanged run, which is how the running
		// animation is stopped once learning for this account ends.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		// Ids 1 to 5 each map to their own preference key. When that key is true, buildAccountRows
		// shows the looping animation on the first row instead of a static icon.
		switch(accountId){
			case 1:
				learningEnabled		= prefs.getBoolean("learning_sms", false);
				setTitle(getResources().getString(R.string.account_type_sms));
				break;
			case 2:
				learningEnabled		= prefs.getBoolean("learning_phone", false);
				setTitle(getResources().getString(R.string.account_type_phone));
				break;
			case 3:
				learningEnabled		= prefs.getBoolean("learning_facebook", false);
				setTitle(getResources().getString(R.string.account_type_facebook));
				break;
			case 4:
				learningEnabled		= prefs.getBoolean("learning_twitter", false);
				setTitle(getResources().getString(R.string.account_type_twitter));
				break;
			case 5:
				learningEnabled		= prefs.getBoolean("Gmail", false);
				setTitle(getResources().getString(R.string.UI_STRING_MENU_ITEM_12_300));
				break;
		}
	
		// There are six frames at 100 ms each, so one loop lasts 600 ms; setOneShot(false) makes
		// it repeat. The same instance is shown in buildAccountRows and checked in onClick to
		// ignore taps while it runs.
		this.progressAnimation = new AnimationDrawable();
		progressAnimation.addFrame(getResources().getDrawable(R.drawable.progress1), 100);
		progressAnimation.addFrame(getResources().getDrawable(R.drawable.progress2), 100);
		progressAnimation.addFrame(getResources().getDrawable(R.drawable.progress3), 100);
		progressAnimation.addFrame(getResources().getDrawable(R.drawable.progress4), 100);
		progressAnimation.addFrame(getResources().getDrawable(R.drawable.progress5), 100);
		progressAnimation.addFrame(getResources().getDrawable(R.drawable.progress6), 100);
		progressAnimation.setOneShot(false);
		
		this.cycleOptions = this.getResources().getStringArray(R.array.auto_update_cycle);
		
		/** If every thing is deleted, previously selected item is still being saved
		 * in preferences, this condition is to make user select again */
		if(!accountSettings.commit()){
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("update_all",true);
			ed.commit();
		}
	
		// accountListLayout is kept in a field because onClick and outside callers find rows by
		// child index (0, 1, 2), so rows must be added in item order.
		ScrollView accountSettingsView = new ScrollView(context);
		accountListLayout = new LinearLayout(context);
		this.accountListLayout.setOrientation(LinearLayout.VERTICAL);
		buildAccountRows(accountListLayout, accountId);
		accountSettingsView.addView(accountListLayout);
		setContentView(accountSettingsView);
	}
    
	/** Method used to build the list of settings for each account.*/
	private void buildAccountRows(LinearLayout parent, int accountId)
	{
		// The number of rows comes from the learn_from_settings array. The code gives index 0,
		// index 1 and every higher index different roles, and onClick reads children 1 and 2, so
		// the array needs at least three entries.
		String[] items = this.getResources().getStringArray(R.array.learn_from_settings);
		RelativeLayout accountView = null;
		// The account record is read once here and supplies the autoUpdate and autoUpdateDuration
		// values for rows 1 and up.
		LearnAccountDb.AccountRecord account = accountSettings.getOption(accountId);
		for (int i=0; i < items.length; i++)
		{
			accountView = (RelativeLayout)View.inflate(context, R.layout.account_settings, null);
			ImageView status_icon = (ImageView)accountView.findViewById(R.id.account_setting_account_status_icon);
			CheckedTextView mainText = (CheckedTextView)accountView.findViewById(R.id.account_settings_mainTxt);
			TextView subText = (TextView)accountView.findViewById(R.id.account_settings_subTxt);
			/** when the item is disbaled, the tick mark is remained by default, so making it remove always */
			if(i != 1){
				mainText.setCheckMarkDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			mainText.setText(items[i]);
			if(i == 0){
				boolean enabled = accountSettings.isEnabled(accountId);
				// Icon precedence: learning in progress shows the animation; otherwise an enabled
				// account shows the static progress1 frame; otherwise it shows the sync icon.
				if (learningEnabled){
					status_icon.setBackgroundDrawable(progressAnimation);
					if ((status_icon.getBackground() instanceof AnimationDrawable))
					{
						// Any pending start of the animation is removed before posting again, so
						// the same Runnable is not queued twice on the icon.
						if(((AnimationDrawable) status_icon.getBackground()).isRunning())
						{
							status_icon.removeCallbacks(progressAnimation);
						}
					}
					// Posting runs the animation's run() on the UI thread once the view is
					// attached, which starts it after layout rather than during onCreate.
					status_icon.post(progressAnimation);
				} else if(enabled){
					status_icon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.progress1));
				} else {
					status_icon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_popup_sync_1));
				}
				// SMS and phone rows get a fixed label. Every other account shows the string that
				// accountSettings stores for its id.
				if (accountId == AccountType.eSENT_SMS.learnId){
					subText.setText(getResources().getString(R.string.account_type_sms));
				} else if(accountId == AccountType.ePHONE.learnId){
					subText.setText(getResources().getString(R.string.account_type_phone));
				} else {
					subText.setText(accountSettings.getString(accountId));
				}
				mainText.setPadding(10, 10, 100, 0);
				subText.setPadding(10, 0, 100, 8);
			}
			else if(i == 1){
				mainText.setChecked(account.autoUpdate);
				// A weekly duration maps to index 0 and any other value to index 1. For example,
				// an eWEEKLY.time value shows cycleOptions[0]. This assumes the array lists weekly
				// first and has at least two entries.
				int index = account.autoUpdateDuration==AccountType.AutoUpdateDuration.eWEEKLY.time?0:1;
				subText.setText(cycleOptions[index]);
				status_icon.setVisibility(View.GONE);
			}
			else{
                // The cycle row is greyed out while auto update is off. onClick recolours it when
                // row 1 is toggled.
                if (!account.autoUpdate){
					mainText.setTextColor(getResources().getColor(R.color.auto_update_frequence_color_disable));
				}
				subText.setText(" ");
				status_icon.setBackgroundResource(R.drawable.ic_menu_more);
				mainText.setPadding(10, 10, 100, 0);
				subText.setPadding(10, 0, 100, 8);
			}
			// The id equals the row index; onClick dispatches on it.
			accountView.setId(i);
			accountView.setOnClickListener(this);

			parent.addView(accountView);
		}
	}
	
	/** Method used to show the alert dialog with the available cycle options */
	private void showCycleDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getResources().getString(R.string.cycle));
		// The current choice is read fresh from storage with the same weekly-is-0 rule, so the
		// dialog reflects any duration saved since the rows were built.
		int index = accountSettings.getOption(accountId).autoUpdateDuration==AccountType.AutoUpdateDuration.eWEEKLY.time?0:1;
		/** Forcing for non transparent background on dialogue box to clearly read the texts*/
		builder.setInverseBackgroundForced(true);
		// AutoUpdateDialogListener receives this activity, which lets it reach the private state
		// through the static accessors below.
		builder.setSingleChoiceItems(R.array.auto_update_cycle, index, new AutoUpdateDialogListener(this));
		builder.setNegativeButton(R.string.cancel, new CancelClickListener2(this));
		builder.create().show();
	}
	
	/**
	 * Cancels and reschedules this account's alarm using the interval from accountSettings.getInt.
	 * Nothing happens when no pending intent is returned.
	 */
	private void resetAlarm(int accountId) {
		PendingIntent pending = pendingIntentManager.getLearnIntent(accountId);
		if(pending != null){
			pendingIntentManager.cancelAlarm(pending);
			pendingIntentManager.scheduleAlarm(pending, accountSettings.getInt(accountId));
		}
	}
	
	/**
	 * Enabling schedules the alarm only when the stored flag was still false, so an existing
	 * schedule is not restarted; disabling always cancels. The flag is written last so that
	 * isEnabled still sees the old value.
	 */
	private void setAutoUpdate(int accountId, boolean updateAllow) {
		if (updateAllow) {
			if(!accountSettings.isEnabled(accountId)) {
				PendingIntent pending = pendingIntentManager.getLearnIntent(accountId);
				if(pending != null) {
					pendingIntentManager.cancelAlarm(pending);
					pendingIntentManager.scheduleAlarm(pending, accountSettings.getInt(accountId));
				}
			}
		}
		else {
			PendingIntent pending = pendingIntentManager.getLearnIntent(accountId);
			if(pending != null) {
				pendingIntentManager.cancelAlarm(pending);
			}
		}
		accountSettings.setBoolean(accountId, updateAllow);
	}
	
	@Override
	public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key)
	{
		// Maps accountId to its learning key; any id not matched falls through to "Gmail", like
		// case 5 in onCreate.
		String flag = "";
		if (accountId == AccountType.eSENT_SMS.learnId){
			flag = "learning_sms";
		} else if(accountId == AccountType.ePHONE.learnId){
			flag = "learning_phone";
		} else if(accountId == AccountType.eTWITTER.learnId){
			flag = "learning_twitter";
		} else if(accountId == AccountType.eFACEBOOK.learnId){
			flag = "learning_facebook";
		} else{
			flag = "Gmail";
		}
		// Only this account's key matters, compared ignoring case. Only a change to false acts; a
		// change to true does not start any animation here.
		if(flag.equalsIgnoreCase(key)){
			boolean enabled = sharedPreferences.getBoolean(key, false);
			if(enabled == false){
				handler.sendEmptyMessage(5);//stopping animation
			}
		}
	}

	public void onClick(View view)
	{
		// The id is the row index that buildAccountRows assigned.
		int position = view.getId();
		if (position == 0){
			// Only the animation started while building rows is checked here; the mAnim1 instances
			// created below are not.
			if(!progressAnimation.isRunning()){
				// Facebook, Twitter and Gmail learning needs a network connection, with a toast
				// shown when there is none; other accounts start learning without that check.
				if(accountId == AccountType.eFACEBOOK.learnId || accountId == AccountType.eTWITTER.learnId
						|| accountId == AccountType.eGMAIL.learnId)
				{
					if(pendingIntentManager.hasNetworkConnection()){
						// The account id is passed under an extra keyed by the action's own name.
						Intent intent = new Intent(context, KPTATXLearnManagerService.class);
						intent.setAction(eACTION_LEARN.name());
						intent.putExtra(eACTION_LEARN.name(), accountId);
						startService(intent);
						ImageView iView = null;		
						RelativeLayout accountView = (RelativeLayout) accountListLayout.getChildAt(0);
						iView = (ImageView)accountView.findViewById(R.id.account_setting_account_status_icon);
						AnimationDrawable mAnim1 = new AnimationDrawable();
						mAnim1.addFrame(getResources().getDrawable(R.drawable.progress1),100);
						mAnim1.addFrame(getResources().getDrawable(R.drawable.progress2),100);
						mAnim1.addFrame(getResources().getDrawable(R.drawable.progress3),100);
						mAnim1.addFrame(getResources().getDrawable(R.drawable.progress4),100);
						mAnim1.addFrame(getResources().getDrawable(R.drawable.progress5),100);
						mAnim1.addFrame(getResources().getDrawable(R.drawable.progress6),100);
						mAnim1.setOneShot(false);
						// Background and image are cleared first so that the static image set by
						// row-1 toggles does not sit over the new animation.
						iView.setBackgroundDrawable(null);
						iView.setImageDrawable(null);
						iView.setBackgroundDrawable(mAnim1);
						iView.post(mAnim1);
					}else{
						showNoNetworkToast();
					}
				}
				else{
					Intent intent = new Intent(context, KPTATXLearnManagerService.class);
					intent.setAction(eACTION_LEARN.name());
					intent.putExtra(eACTION_LEARN.name(), accountId);
					startService(intent);
					ImageView iView = null;		
					RelativeLayout accountView = (RelativeLayout) accountListLayout.getChildAt(0);
					iView = (ImageView)accountView.findViewById(R.id.account_setting_account_status_icon);
					AnimationDrawable mAnim1 = new AnimationDrawable();
					mAnim1.addFrame(getResources().getDrawable(R.drawable.progress1),100);
					mAnim1.addFrame(getResources().getDrawable(R.drawable.progress2),100);
					mAnim1.addFrame(getResources().getDrawable(R.drawable.progress3),100);
					mAnim1.addFrame(getResources().getDrawable(R.drawable.progress4),100);
					mAnim1.addFrame(getResources().getDrawable(R.drawable.progress5),100);
					mAnim1.addFrame(getResources().getDrawable(R.drawable.progress6),100);
					mAnim1.setOneShot(false);
					iView.setBackgroundDrawable(null);
					iView.setImageDrawable(null);
					iView.setBackgroundDrawable(mAnim1);
					iView.post(mAnim1);
				}
			}
		} else if(position == 1){
			// The check mark is toggled first; its new state decides which branch runs.
			CheckedTextView chk = (CheckedTextView) view.findViewById(R.id.account_settings_mainTxt);
			chk.toggle();
			final CheckedTextView update_frequency = (CheckedTextView) accountListLayout.getChildAt(2)
					.findViewById(R.id.account_settings_mainTxt);
			if(chk.isChecked()){
				update_frequency.setTextColor(getResources().getColor(R.color.auto_update_frequence_color_enable));
				ImageView iView = null;		
				RelativeLayout accountView = (RelativeLayout) accountListLayout.getChildAt(0);
				iView = (ImageView)accountView.findViewById(R.id.account_setting_account_status_icon);
				// The icon is replaced only when no animation is showing, so an in-progress
				// learning indicator survives the toggle.
				if (!(iView.getBackground() instanceof AnimationDrawable)
						|| !((AnimationDrawable) iView.getBackground()).isRunning()){
					iView.setBackgroundDrawable(null);
					// progress1 means auto update is on and ic_popup_sync_1 means off, the same
					// icons buildAccountRows uses.
					iView.setImageResource(R.drawable.progress1);
				}
				setAutoUpdate(accountId, true);
			} else {
				update_frequency.setTextColor(getResources().getColor(R.color.auto_update_frequence_color_disable));
				ImageView iView = null;			
				RelativeLayout accountView = (RelativeLayout) accountListLayout.getChildAt(0);
				iView = (ImageView)accountView.findViewById(R.id.account_setting_account_status_icon);
				if (!(iView.getBackground() instanceof AnimationDrawable)
						|| !((AnimationDrawable) iView.getBackground()).isRunning()){
					iView.setBackgroundDrawable(null);
					iView.setImageResource(R.drawable.ic_popup_sync_1);
				}
				setAutoUpdate(accountId, false);
			}
		} else {
			// The cycle dialog opens only while row 1's auto update box is checked; otherwise taps
			// on this row do nothing.
			final CheckedTextView checkMark = (CheckedTextView) accountListLayout.getChildAt(1)
					.findViewById(R.id.account_settings_mainTxt);
			if (checkMark.isChecked()) {
				showCycleDialog();
			}
		}
	}
	
	
	private void showNoNetworkToast(){
		Toast.makeText(context, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
	}

	/**
	 * These static helpers give outside code access to a given instance's private fields and to
	 * resetAlarm, without adding instance getters.
	 */
	public static String[] getCycleOptions(KPTSocialAccountSettings settings) {
		return settings.cycleOptions;
	}

	public static SettingsAccess getAccountSettings(KPTSocialAccountSettings settings) {
		return settings.accountSettings;
	}

	public static int getAccountId(KPTSocialAccountSettings settings) {
		return settings.accountId;
	}

	public static void resetAlarmFor(KPTSocialAccountSettings settings, int accountId) {
		settings.resetAlarm(accountId);
	}

	public static LinearLayout getAccountListLayout(KPTSocialAccountSettings settings) {
		return settings.accountListLayout;
	}
}
