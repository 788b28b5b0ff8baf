/*
 * Dialog button handler that edits one of three gesture slots in the activity's gesture store,
 * chosen by the activity's current gesture type. With removeMode the slot is cleared; otherwise it
 * gets the selected clipboard option, which ContentDescriptionClickListener sets. The shortcut
 * adapter is refreshed afterwards.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;

public final class GestureOptionClickListener implements DialogInterface.OnClickListener {
	final KPTGlideCustomGesturesActivity activity;
	final boolean removeMode;

	public GestureOptionClickListener(KPTGlideCustomGesturesActivity activity, boolean removeMode) {
		this.activity = activity;
		this.removeMode = removeMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The gesture type picks the slot (0..2) that is cleared or given the current shortcut
		switch (KPTGlideCustomGesturesActivity.getGestureType(activity)) {
			case 0:
				if (this.removeMode) {
					KPTGlideCustomGesturesActivity.getGestureStore(this.activity).clearGesture(0);
				} else {
					KPTGlideCustomGesturesActivity.getGestureStore(this.activity).assignFirstGesture(KPTGlideCustomGesturesActivity.getSelectedClipboardOption(this.activity));
				}
				break;
			case 1:
				if (this.removeMode) {
					KPTGlideCustomGesturesActivity.getGestureStore(this.activity).clearGesture(1);
				} else {
					KPTGlideCustomGesturesActivity.getGestureStore(this.activity).assignSecondGesture(KPTGlideCustomGesturesActivity.getSelectedClipboardOption(this.activity));
				}
				break;
			case 2:
				if (this.removeMode) {
					KPTGlideCustomGesturesActivity.getGestureStore(this.activity).clearGesture(2);
				} else {
					KPTGlideCustomGesturesActivity.getGestureStore(this.activity).assignThirdGesture(KPTGlideCustomGesturesActivity.getSelectedClipboardOption(this.activity));
				}
				break;
			// A gesture type outside 0..2 leaves the store unchanged, though the adapter is still
			// refreshed below.
			default:
				break;
		}
		// The refresh runs in every case, so the list reflects the store after the edit.
		KPTGlideCustomGesturesActivity.ShortcutAdapter.refresh(KPTGlideCustomGesturesActivity.getShortcutAdapter(this.activity));
	}
}
