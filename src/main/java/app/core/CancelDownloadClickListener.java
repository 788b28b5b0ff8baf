/*
 * Cancels one add-on download when its row is tapped. It looks up the task by key and, only while
 * that task is still running, resets the row's progress bar, drops the item and task from the
 * wizard's pending and running maps, refreshes the list, and then cancels the task.
 */
package app.core;

import android.os.AsyncTask;
import android.view.View;

import com.priroto.adaptxt.premium.KPTSetupWizardAddons;

public final class CancelDownloadClickListener implements View.OnClickListener {
	final KPTSetupWizardAddons.Holder outerHolder;
	final String taskKey;
	final String itemKey;

	public CancelDownloadClickListener(KPTSetupWizardAddons.Holder holder,
			String key, String iKey) {
		outerHolder = holder;
		taskKey = key;
		itemKey = iKey;
	}

	@Override
	public void onClick(View v) {

		KPTSetupWizardAddons.SetupAddonItem task = (KPTSetupWizardAddons.SetupAddonItem) KPTSetupWizardAddons.getRunningTasks(outerHolder.addons).get(
				taskKey);
		// A missing task or one that is no longer running makes the click do nothing.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			// Switching to indeterminate with max and progress at 0 removes the old percentage
			// from the row.
			outerHolder.row.progressBar
					.setIndeterminate(true);
			outerHolder.row.progressBar.setMax(0);
			outerHolder.row.progressBar
					.setProgress(0);
			KPTSetupWizardAddons.getPendingItems(outerHolder.addons).remove(itemKey);
			KPTSetupWizardAddons.getRunningTasks(outerHolder.addons).remove(taskKey);

			if (KPTSetupWizardAddons.getAdapter(outerHolder.addons) != null) {
				KPTSetupWizardAddons.getAdapter(outerHolder.addons).notifyDataSetChanged();
				KPTSetupWizardAddons.getListView(outerHolder.addons).requestLayout();
			}
			// Passing true lets the task's thread be interrupted if it is working.
			task.cancel(true);
			KPTSetupWizardAddons.getRunningTasks(outerHolder.addons).remove(task);

		}

	}

}
