/*
 * Handles a tap on a row in the callback's list by showing a confirmation alert. Its OK button
 * hands this listener and the tapped position to DeleteItemClickListener.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTATRListview;

public final class AtrListDialog implements AdapterView.OnItemClickListener {
	final KPTATRListview.ListViewCallback holder;

	public AtrListDialog(KPTATRListview.ListViewCallback holder) {
		this.holder = holder;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int pos,long arg3) {
		// The holder's listView is both the builder's Context and the source of the icon and title
		// resources.
		AlertDialog alertDialog = new AlertDialog.Builder(this.holder.listView)
		.setIcon(this.holder.listView.getResources().getDrawable (R.drawable.adaptxt_launcher_icon))
		.setTitle(this.holder.listView.getResources().getText(R.string.UI_STRING_POPUP_ITEMS_6_7003))
		.setPositiveButton(R.string.alert_dialog_ok, new DeleteItemClickListener(this,pos))
		.create();
		alertDialog.show();
	}
}
