/*
 * Click handler for shortcut list views: the clicked view's content description becomes the
 * activity's selected clipboard option, and then the warning dialog opens with false.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;

public final class ContentDescriptionClickListener implements View.OnClickListener {
	final KPTGlideCustomGesturesActivity.ShortcutAdapter owner;

	public ContentDescriptionClickListener(KPTGlideCustomGesturesActivity.ShortcutAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Each view needs a content description; a null one throws here.
		KPTGlideCustomGesturesActivity.setSelectedClipboardOption(this.owner.activity, v.getContentDescription().toString());
		KPTGlideCustomGesturesActivity.openWarningDialog(this.owner.activity, false);
	}
}
