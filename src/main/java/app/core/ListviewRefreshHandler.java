/*
 * Handles any message by refreshing the list view's adapter, if there is one, and dismissing its
 * dialog. The message content is ignored, and nothing happens while getDialog returns null.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.premium.settings.KPTATRListview;

public final class ListviewRefreshHandler extends Handler {

	
	final KPTATRListview listview;
	
	public ListviewRefreshHandler(final KPTATRListview r1) {
		listview = r1;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(KPTATRListview.getDialog(listview) != null) {
			if(KPTATRListview.getAdapter(listview) != null) {
				KPTATRListview.getAdapter(listview).notifyDataSetChanged();
			}
			KPTATRListview.getDialog(listview).dismiss();
		}
	}

}
