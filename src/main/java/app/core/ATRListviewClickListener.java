/*
 * Forwards each click on the view it is attached to to KPTATRListview.handleClick, passing the
 * list view given at construction.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.KPTATRListview;

public final class ATRListviewClickListener implements android.view.View.OnClickListener {

	final KPTATRListview listview;
	
	public ATRListviewClickListener(final KPTATRListview r1) {
		listview = r1;
	}
	
	@Override
	public void onClick(android.view.View v) {
		KPTATRListview.handleClick(listview);
	}

}
