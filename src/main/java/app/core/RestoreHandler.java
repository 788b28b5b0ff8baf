/*
 * When it receives a "package_install" message, it sets the wizard's result to OK, starts the
 * backup service with a request to restore profile data, and finishes the wizard.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.premium.KPTBackupRestoreService;
import com.priroto.adaptxt.premium.KPTSetupWizardAddons;

public final class RestoreHandler extends Handler {
    final KPTSetupWizardAddons wizard;
    public RestoreHandler(KPTSetupWizardAddons wizard) {
        this.wizard = wizard;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a non-null String, or this line throws. Any other string is ignored.
        if (((String) msg.obj).equals("package_install")) {
            // The result is set before finish so that the caller receives RESULT_OK.
            wizard.setResult(Activity.RESULT_OK);
            final Intent startIntent = new Intent(wizard, KPTBackupRestoreService.class);
            startIntent.setAction("restore_data");
            startIntent.putExtra("restore_data_type",
                    "restore_data_profile");
            wizard.startService(startIntent);
            wizard.finish();
        }
    }
}
