/*
 * Responds to a preference click by opening KPTLikeActivity when KPTPrefsRecommend reports a
 * network connection, and by showing a no-connectivity toast when it does not.
 */
package app.core;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTLikeActivity;
import com.priroto.adaptxt.premium.settings.KPTPrefsRecommend;

public final class LikeClickListener implements Preference.OnPreferenceClickListener {
    final KPTPrefsRecommend activity;

    public LikeClickListener(KPTPrefsRecommend kptprefsrecommend) {
        this.activity = kptprefsrecommend;
    }

    public final boolean onPreferenceClick(Preference preference) {
        if (KPTPrefsRecommend.isNetworkConnected(this.activity)) {
            KPTPrefsRecommend kptprefsrecommend = this.activity;
            Intent intent = new Intent();
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(0x10000000);
            intent.setClass(this.activity, KPTLikeActivity.class);
            this.activity.startActivity(intent);
        } else {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_network_connectivity), 0).show();
        }
        // Returning true marks the click as handled in both branches.
        return true;
    }
}
