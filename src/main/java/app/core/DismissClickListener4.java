/*
 * Dialog button listener for the addon message handler's dialog; a click just dismisses the
 * dialog.
 */
package app.core;

import android.content.DialogInterface;

final class DismissClickListener4 implements DialogInterface.OnClickListener {

	final AddonMessageHandler handler;

	DismissClickListener4(AddonMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
