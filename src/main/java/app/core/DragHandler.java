/*
 * Every message it receives stops the owning list's parents from intercepting touches;
 * DragSortListView posts one 200 ms after a drag starts.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

final class DragHandler extends Handler {
	
	final DragSortListView owner;

	DragHandler(DragSortListView dragsortlistview) {
		super();
		owner = dragsortlistview;
	}
	
	@Override
	public void handleMessage(Message message) {
		owner.requestDisallowInterceptTouchEvent(true);
	}

}
