package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.KPTSetupWizardAddons;
import com.priroto.adaptxt.premium.R;

/**
 * Handles a click on an add-on row: ignores rows already installing, rejects incompatible
 * versions, and starts a download when nothing is pending and the network is up.
 */
public final class AddonItemClickListener implements AdapterView.OnItemClickListener {
    final KPTSetupWizardAddons activity;

    public AddonItemClickListener(final KPTSetupWizardAddons localSetupWizardAddons) {
        this.activity = localSetupWizardAddons;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedHolder is the holder of the clicked view
        activity.selectedHolder = (KPTSetupWizardAddons.AddonViewHolder) view.getTag();

        // if installing then return
        if (activity.selectedHolder.progressView.getVisibility() == View.VISIBLE) {
            return;
        } else {
            String versionMesg = null;
            // Add-on info is looked up by the row's displayed name; a missing entry skips the
            // compatibility check.
            KPTSetupWizardAddons.SetupAddonInfo setupAddonInfo = (KPTSetupWizardAddons.SetupAddonInfo) KPTSetupWizardAddons.getAddonInfoMap(activity).get(activity.selectedHolder.nameView.getText().toString());
            // check if currently clicked view need to be installed matches with Install version of apps in device
            if((setupAddonInfo != null) &&
                    !setupAddonInfo.isCompatible(activity.getResources().getString(R.string.version_number), setupAddonInfo.getRequiredVersion())) {
                // toast to show the app is not compatible.
                versionMesg = activity.getString(R.string.UI_STRING_INAPP_SUBTEXT_2);
                Toast.makeText(activity, versionMesg, Toast.LENGTH_SHORT).show();
                return;
            }
            // install if it is not installing
            if (!KPTSetupWizardAddons.isInstalling(activity)) {
                // if only one add-on pending, no more can be added
                if (KPTSetupWizardAddons.getPendingAddons(activity).size() > 0) {
                    final String toasString = activity.getResources().getString(R.string.UI_STRING_TOAST_MESSAGE_4_300);
                    Toast.makeText(activity, toasString, Toast.LENGTH_SHORT).show();
                } else {
                    if (activity.isNetworkAvailable()) {
                        // start download.
                        activity.startDownload();
                    } else {
                        Toast.makeText(
                                activity,
                                activity.getResources().getString(
                                        R.string.no_network_connectivity),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
