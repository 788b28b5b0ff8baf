/*
 * Item click listener for the font list. Each click takes the font name from the row's content
 * description and pushes it on the owner's undo stack. It then sets the font on the theme,
 * refreshes the activity's candidates and enables undo and save. The chosen name is also kept in
 * lastSelected.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

/**
 * Applies a picked suggestion as the dialog's font and records it for undo.
 */
final class FontStyleClickListener implements AdapterView.OnItemClickListener {
    String lastSelected;
    /**
     * The value given at construction; it only seeds lastSelected.
     */
    final String text;
	final CustomizationDialog host;
	  
	  FontStyleClickListener (CustomizationDialog dialog, String value) {
		  host = dialog;
	    text = value;
	    // Starts from the initial value so lastSelected is never null when a value was given.
	    this.lastSelected =  this.text;
	  }

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    host.setUndoEnabled(true);
	    // The font name is read from the clicked view's content description, which must be set on
	    // every row.
	    host.selectedFontType = view.getContentDescription().toString();
	    // Pushed before the theme changes so undo can step back through each pick.
	    host.mUndoStack.push(host.selectedFontType);
	    host.setSaveEnabled(true);
	    host.mTheme.setFont(host.selectedFontType );
	    host.mActivity.refreshCandidates();
	    // Updated last, after the theme and preview reflect the new font.
	    this.lastSelected = host.selectedFontType;
	  }
	}
