/*
 * Handles a tap on the glide trace page's option list by clearing the dialog's colorEdited flag,
 * so the next hue touch pushes a fresh "before" undo entry, and then redraws the list.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/** The glide trace page's one option: a new colour edit starts and the list is redrawn. */
final class GlideTraceOptionClickListener implements AdapterView.OnItemClickListener {
	final CustomizationDialog owner;
	final ArrayAdapter<String> adapter;

	GlideTraceOptionClickListener(CustomizationDialog owner, ArrayAdapter<String> adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.colorEdited = false;
		adapter.notifyDataSetChanged();
	}
}
