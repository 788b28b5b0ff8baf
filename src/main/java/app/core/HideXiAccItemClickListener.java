/*
 * Flips one of two hide flags each time a row in the options list is tapped. Row 0 controls the Xi
 * flag and every other row controls the Acc flag. The checkbox's current state decides the new
 * value: the flag becomes the opposite of the check, and the check mark drawable and checked state
 * are updated to match, so flag and checkbox stay in step.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import com.priroto.adaptxt.premium.settings.HideXiAccDialogPreference;

public final class HideXiAccItemClickListener implements
		AdapterView.OnItemClickListener {
	final HideXiAccDialogPreference preference;
	private HideXiAccDialogPreference.OptionViewHolder holder;

	public HideXiAccItemClickListener(HideXiAccDialogPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row view must carry an OptionViewHolder as its tag, or this cast fails.
		holder = (HideXiAccDialogPreference.OptionViewHolder) view.getTag();
		// For example, tapping row 0 while it is checked sets the Xi flag to false and unchecks
		// it; tapping row 1 while it is unchecked sets the Acc flag to true and checks it.
		if (position == 0) {
			if (holder.checkBox.isChecked()) {
				HideXiAccDialogPreference.setHideXi(preference, false);
				holder.checkBox
						.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
				holder.checkBox.setChecked(false);
			} else {
				HideXiAccDialogPreference.setHideXi(preference, true);
				holder.checkBox
						.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
				holder.checkBox.setChecked(true);
			}
		} else {
			if (holder.checkBox.isChecked()) {
				HideXiAccDialogPreference.setHideAcc(preference, false);
				holder.checkBox
						.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
				holder.checkBox.setChecked(false);
			} else {
				HideXiAccDialogPreference.setHideAcc(preference, true);
				holder.checkBox
						.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
				holder.checkBox.setChecked(true);
			}
		}
	}

}
