/*
 * Drives a three-step setup screen whose look is rebuilt from outside state rather than stored
 * progress. Step 1 counts as done when the "versionInfo" preferences hold any entry or a
 * request-code-9 result returns OK. Step 2 counts as done when a package containing
 * "com.priroto.adaptxt.premium" is enabled and is also the default input method. Four sources push
 * updates: onResume, onActivityResult, a shared-preference listener on "package_install", and a
 * ContentObserver on secure settings. Public static accessors hand the preferences, request code
 * and step refresh to code outside the class, and the steps' click listeners receive the activity
 * itself.
 */
package com.priroto.adaptxt.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.core.InputMethodPickerHandler;
import app.core.OpenAddonsClickListener;
import app.core.PrefKeys;
import app.core.RefreshStepsRunnable;
import app.core.SetupWizardFinishListener;
import app.core.SetupWizardInputClickListener;

public class KPTSetupWizardNew extends Activity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = KPTSetupWizardNew.class.getSimpleName();
    private ImageView step1Number, step2Number, step3Number;
    private TextView step1Title, step2Title, step3Title, step1Status,
            step2Status;
    private RelativeLayout step1Desc, step2Desc, step3Desc;
    /**
     * onActivityResult compares against this value, and getRequestCode exposes it.
     */
    private int requestCode = 9;
    /**
     * Set once step 2 has been unlocked. It gates the delayed picker message in onResume and the
     * help flags written by SettingsObserver.
     */
    private boolean step2Enabled = false;
    /**
     * While true, "package_install" preference changes no longer trigger applyStepChange; a
     * RESULT_CANCELED result sets it back to false.
     */
    private boolean activityResultOk = false;
    private SharedPreferences preferences;
    private SettingsObserver observer;

    /**
     * Receives empty message 0 from onResume, 300 ms after the activity resumes while the keyboard
     * is enabled but not the default.
     */
    Handler handler = new InputMethodPickerHandler(this);

    public static SharedPreferences preferencesOf(KPTSetupWizardNew setupWizardNew) {
        return setupWizardNew.preferences;
    }

    public static void refreshSteps(KPTSetupWizardNew setupWizardNew) {
        setupWizardNew.applyStepChange();
    }

    public static int getRequestCode(KPTSetupWizardNew setupWizardNew) {
        return setupWizardNew.requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.setupwizard_parent);
        // new Handler() binds to the main thread's looper, so onChange touches views on the UI
        // thread. Passing true for descendants makes any secure-settings change notify it. It is
        // registered through the application context, and onDestroy unregisters it the same way.
        observer = new SettingsObserver(new Handler());
        getApplicationContext()
                .getContentResolver()
                .registerContentObserver(Settings.Secure.CONTENT_URI, true, observer);
        // Needs the layout set just above, since it looks views up inside it.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        preferences.registerOnSharedPreferenceChangeListener(this);
        // The user may come back from system settings with the keyboard newly enabled or chosen,
        // so the steps are recomputed on each resume.
        updateStepViews();
        if (step2Enabled && isImeEnabled()) {
            String currentInputMethodId = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!currentInputMethodId.contains("com.priroto.adaptxt.premium")) {
                // Fires only when step 2 has been unlocked and the keyboard is enabled but another
                // input method is the default.
                handler.sendEmptyMessageDelayed(0, 300);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The listener is dropped in finish rather than onPause, so it stays active while other
        // screens are in front.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Works in two independent blocks and only moves steps forward; the disabled looks are set
     * only by initViews. Step 2 is unlocked when step 1 is done and the keyboard is either not
     * enabled or not the default. Step 2 shows as complete whenever it is enabled and the default.
     * Step 3 is unlocked only if step 1 is also done; with empty versionInfo and the keyboard
     * already default, step 2 shows complete while step 3 stays disabled.
     */
    private void updateStepViews() {
        if (hasVersionInfo()) {
            step1Desc.setBackgroundResource(R.drawable.step_completed_bg);
            step1Number.setImageResource(R.drawable.installed_1);
            step1Status.setVisibility(View.VISIBLE);
            step1Status
                    .setText(R.string.UI_STRING_SETUPWIZARD_MENUITEM_DESC_1_300);
            step1Desc.setEnabled(false);
            if (!isImeEnabled()
                    || !Settings.Secure
                            .getString(getContentResolver(),
                                    Settings.Secure.DEFAULT_INPUT_METHOD)
                            .contains("com.priroto.adaptxt.premium")) {
                step2Enabled = true;
                step2Desc.setEnabled(true);
                step2Number.setImageResource(R.drawable.enable_2);
                step2Desc.setBackgroundResource(R.drawable.accept_button);
                step2Title.setTextColor(getResources().getColor(
                        R.color.setup_wizard_eula_color));
            }
        }
        if (isImeEnabled()
                && Settings.Secure
                        .getString(getContentResolver(),
                                Settings.Secure.DEFAULT_INPUT_METHOD)
                        .contains("com.priroto.adaptxt.premium")) {
            step2Desc.setBackgroundResource(R.drawable.step_completed_bg);
            step2Desc.setEnabled(false);
            step2Title.setTextColor(getResources().getColor(
                    R.color.setup_wizard_eula_color));
            step2Number.setImageResource(R.drawable.installed_2);
            step2Status.setVisibility(View.VISIBLE);
            step2Status.setText(R.string.UI_STRING_MENUITEM_DESC_20A_700);
            if (hasVersionInfo()) {
                step3Title.setTextColor(getResources().getColor(
                        R.color.setup_wizard_eula_color));
                step3Number.setImageResource(R.drawable.enable_3);
                step3Desc.setBackgroundResource(R.drawable.accept_button);
                step3Desc.setEnabled(true);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (observer != null)
            getApplicationContext().getContentResolver().unregisterContentObserver(
                    observer);
    }

    /**
     * The three step layouts reuse the same child ids, so each lookup is scoped to its own step
     * container. Step 3 has no status view, and steps 2 and 3 start disabled.
     */
    public void initViews() {
        View step1 = findViewById(R.id.step_1);
        View step2 = findViewById(R.id.step_2);
        View step3 = findViewById(R.id.step_3);
        step1Number = (ImageView) step1.findViewById(R.id.step_number);
        step2Number = (ImageView) step2.findViewById(R.id.step_number);
        step3Number = (ImageView) step3.findViewById(R.id.step_number);
        step1Desc = (RelativeLayout) step1.findViewById(R.id.step_desc);
        step2Desc = (RelativeLayout) step2.findViewById(R.id.step_desc);
        step3Desc = (RelativeLayout) step3.findViewById(R.id.step_desc);
        step1Title = (TextView) step1Desc.findViewById(R.id.step_title_new);
        step2Title = (TextView) step2Desc.findViewById(R.id.step_title_new);
        step3Title = (TextView) step3Desc.findViewById(R.id.step_title_new);
        step1Status = (TextView) step1Desc.findViewById(R.id.step_status);
        step2Status = (TextView) step2Desc.findViewById(R.id.step_status);
        step2Number.setImageResource(R.drawable.disable_2);
        step3Number.setImageResource(R.drawable.disable_3);
        step2Desc.setBackgroundResource(R.drawable.disable_step);
        step3Desc.setBackgroundResource(R.drawable.disable_step);
        step2Title.setTextColor(getResources().getColor(
                R.color.setup_wizard_step_disabled_color));
        step3Title.setTextColor(getResources().getColor(
                R.color.setup_wizard_step_disabled_color));
        step1Title.setText(R.string.UI_STRING_SETUPWIZARD_HEADER_3);
        step2Title.setText(R.string.UI_STRING_SETUPWIZARD_HEADER_4);
        step3Title.setText(R.string.UI_STRING_SETUPWIZARD_MENUITEM_1_300);
        step2Desc.setEnabled(false);
        step3Desc.setEnabled(false);
        step1Desc.setOnClickListener(new OpenAddonsClickListener(this));
        step2Desc.setOnClickListener(new SetupWizardInputClickListener(this));
        step3Desc.setOnClickListener(new SetupWizardFinishListener(this));
    }

    /**
     * Matches by substring, so any enabled input method whose package name contains the string
     * counts; the loop stops at the first match.
     */
    public boolean isImeEnabled() {
        boolean VoxIMEEnabled = false;
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> imeList = imeManager.getEnabledInputMethodList();
        for (InputMethodInfo inputMethodInfo : imeList) {
            if (inputMethodInfo.getPackageName().contains("com.priroto.adaptxt.premium")) {
                VoxIMEEnabled = true;
                break;
            }
        }
        return VoxIMEEnabled;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        // Results for other request codes are ignored. Result codes other than OK and CANCELED
        // leave activityResultOk unchanged.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                activityResultOk = true;
                // An OK result marks step 1 complete without consulting versionInfo.
                step1Desc.setBackgroundResource(R.drawable.step_completed_bg);
                step1Number.setImageResource(R.drawable.installed_1);
                step1Status.setVisibility(View.VISIBLE);
                step1Status
                        .setText(R.string.UI_STRING_SETUPWIZARD_MENUITEM_DESC_1_300);
                step1Desc.setEnabled(false);
                // Three outcomes: not enabled unlocks step 2, enabled and default unlocks step 3,
                // and enabled but not default leaves step 2 as it was.
                if (!isImeEnabled()) {
                    step2Enabled = true;
                    step2Desc.setEnabled(true);
                    step2Title.setTextColor(getResources().getColor(
                            R.color.setup_wizard_eula_color));
                    step2Number.setImageResource(R.drawable.enable_2);
                    step2Desc.setBackgroundResource(R.drawable.accept_button);
                    step2Title.setTextColor(getResources().getColor(
                            R.color.setup_wizard_eula_color));
                } else if (isImeEnabled()
                        && Settings.Secure
                                .getString(getContentResolver(),
                                        Settings.Secure.DEFAULT_INPUT_METHOD)
                                .contains("com.priroto.adaptxt.premium")) {
                    step3Title.setTextColor(getResources().getColor(
                            R.color.setup_wizard_eula_color));
                    step3Number.setImageResource(R.drawable.enable_3);
                    step3Desc.setBackgroundResource(R.drawable.accept_button);
                    step3Desc.setEnabled(true);

                    // The help flags are written only the first time, keyed on HELP_DIALOG_SHOWN.
                    if (!preferences.getBoolean(PrefKeys.HELP_DIALOG_SHOWN,
                            false)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("HELP_DIALOG", true);
                        editor.putBoolean(PrefKeys.HELP_DIALOG_SHOWN, true);
                        editor.commit();
                    }
                }
            }
            if (resultCode == RESULT_CANCELED) {
                activityResultOk = false;
            }
        }
    }

    /**
     * Reached through refreshSteps and marks step 1 complete unconditionally. It unlocks step 3
     * when the keyboard is enabled and default, and step 2 otherwise. Unlike onActivityResult, it
     * never leaves step 2 untouched.
     */
    private void applyStepChange() {
        step2Enabled = true;
        step1Desc.setBackgroundResource(R.drawable.step_completed_bg);
        step1Number.setImageResource(R.drawable.installed_1);
        step1Status.setVisibility(View.VISIBLE);
        step1Status
                .setText(R.string.UI_STRING_SETUPWIZARD_MENUITEM_DESC_1_300);
        step1Desc.setEnabled(false);

        if (isImeEnabled()
                && Settings.Secure
                        .getString(getContentResolver(),
                                Settings.Secure.DEFAULT_INPUT_METHOD)
                        .contains("com.priroto.adaptxt.premium")) {
            if (isImeEnabled()
                    && Settings.Secure
                            .getString(getContentResolver(),
                                    Settings.Secure.DEFAULT_INPUT_METHOD)
                            .contains("com.priroto.adaptxt.premium")) {
                step3Title.setTextColor(getResources().getColor(
                        R.color.setup_wizard_eula_color));
                step3Number.setImageResource(R.drawable.enable_3);
                step3Desc.setBackgroundResource(R.drawable.accept_button);
                step3Desc.setEnabled(true);
                // As in onActivityResult, the help flags are set once and never overwritten
                // afterwards.
                if (!preferences.getBoolean(PrefKeys.HELP_DIALOG_SHOWN, false)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("HELP_DIALOG", true);
                    editor.putBoolean(PrefKeys.HELP_DIALOG_SHOWN, true);
                    editor.commit();
                }
            }
        } else {
            step2Desc.setEnabled(true);
            step2Title.setTextColor(getResources().getColor(
                    R.color.setup_wizard_eula_color));
            step2Number.setImageResource(R.drawable.enable_2);
            step2Desc.setBackgroundResource(R.drawable.accept_button);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // The listener may be called off the UI thread, so the view update is posted with
        // runOnUiThread. Any other key is ignored.
        if (!activityResultOk && key.equals("package_install")) {
            runOnUiThread(new RefreshStepsRunnable(this));
        }
    }

    // Step 1 counts as done once any version info has been stored
    private boolean hasVersionInfo() {
        SharedPreferences pref = getSharedPreferences("versionInfo",
                Context.MODE_PRIVATE);
        // Only the presence of an entry matters, not its key or value.
        return pref.getAll().size() > 0;
    }

    // Watches secure settings for this keyboard becoming the default input method
    class SettingsObserver extends ContentObserver {
        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Lets changes made by this app's own process also reach onChange.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            String currentInputMethodId = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (currentInputMethodId.contains("com.priroto.adaptxt.premium")) {
                step2Desc.setBackgroundResource(R.drawable.step_completed_bg);
                step2Desc.setEnabled(false);
                step2Number.setImageResource(R.drawable.installed_2);
                step2Status.setVisibility(View.VISIBLE);
                step2Status
                        .setText(R.string.UI_STRING_MENUITEM_DESC_20A_700);
                step2Title.setTextColor(getResources().getColor(
                        R.color.setup_wizard_eula_color));
                step3Title.setTextColor(getResources().getColor(
                        R.color.setup_wizard_eula_color));
                step3Number.setImageResource(R.drawable.enable_3);
                step3Desc.setBackgroundResource(R.drawable.accept_button);
                step3Desc.setEnabled(true);
                if (step2Enabled) {
                    SharedPreferences.Editor editor = preferencesOf(KPTSetupWizardNew.this)
                            .edit();
                    editor.putBoolean("HELP_DIALOG", true);
                    editor.putBoolean(PrefKeys.HELP_DIALOG_SHOWN, true);
                    editor.commit();
                }
            }
        }
    }
}
