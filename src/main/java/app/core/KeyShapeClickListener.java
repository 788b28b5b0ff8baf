/*
 * Item click handler for a key-shape grid. It enables theme, save and undo, then parses the chosen
 * shape and pushes it on the undo stack. The shape is applied to theme and activity and remembered
 * as selected.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

/*
 * This class is responsible for selecting the shapes for the keypad 
 */
final class KeyShapeClickListener implements AdapterView.OnItemClickListener {
	final CustomizationDialog activity;
	int selected;

	KeyShapeClickListener(CustomizationDialog activity) {
		this.activity = activity;
		selected = -1;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		activity.mTheme.setEnabled(true);
		activity.setSaveEnabled(true);
		activity.setUndoEnabled(true);
		// The shape number comes from the clicked view's content description; if that is not a
		// decimal integer, parseInt throws.
		activity.keyShape = Integer.parseInt(v.getContentDescription().toString());
		activity.mUndoStack.push(activity.keyShape);
		activity.mTheme.setShape(activity.keyShape);
		activity.mActivity.setCornerStyle(activity.keyShape);
		selected = activity.keyShape;
	}
}
