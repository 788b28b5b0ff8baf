/*
 * Button handler for location settings. It refreshes the GPS flag, then returns early if a GPS
 * prompt is already shown. Otherwise it either opens the info dialog for installed locations,
 * starts a current-location task, or shows a no-network toast.
 */
package app.core;

import android.view.View;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

public final class ConnectivityClickListener implements View.OnClickListener {

	final KPTLocationPrefs prefs;

	public ConnectivityClickListener(KPTLocationPrefs activity) {
		this.prefs = activity;
	}

	public void onClick(View v) {

		String[] appDefinedLocationList = KPTLocationPrefs.getInstalledLocations(prefs);
		// refresh the GPS state each time the button is pressed
		KPTLocationPrefs.setGpsEnabled(prefs, KPTLocationPrefs.getGpsTracker(prefs).checkProvidersEnabled());
		if (KPTLocationPrefs.isGpsPromptShown(prefs)) {
			return;
		}
		// Any non-empty installed list takes precedence and opens the info dialog without looking
		// at network state. A null or empty list falls through to the network check.
		if (appDefinedLocationList != null && appDefinedLocationList.length >= 1) {
			KPTLocationPrefs.showInfoDialogFor(prefs);

		} else if (prefs.isNetworkConnected()) {
			// GPS is re-read here before deciding. With providers disabled this branch has no
			// else, so the click ends without starting the task.
			KPTLocationPrefs.setGpsEnabled(prefs, KPTLocationPrefs.getGpsTracker(prefs).checkProvidersEnabled());
			if (KPTLocationPrefs.isGpsEnabled(prefs)) {
				KPTLocationPrefs.CurrentLocationTask loadTask = prefs.new CurrentLocationTask();
				loadTask.execute(new Void[0]);
			}
		} else
			Toast.makeText(prefs, prefs.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
	}
}
