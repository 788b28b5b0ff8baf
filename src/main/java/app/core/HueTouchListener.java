/*
 * Every touch event, not only down and up, recomputes the hue, reads back the dialog's selected
 * colour and applies it live. The colour goes to the glide trace colour, or into the theme
 * followed by a keyboard rebuild. colorEdited gates the "before" undo entry, so a drag records its
 * starting colour once per edit. Lifting the finger pushes the end colour and enables undo and
 * save.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the hue strip of a colour page: the height touched picks the hue (0 at the bottom,
 * 360 at the top, as updateHueCursor places it), and the colour it makes goes to the colour slot
 * edited. The colour from before the first touch and the colour at each lift go on the undo
 * stack as {slot, colour}.
 */
class HueTouchListener implements View.OnTouchListener {
	final CustomizationDialog owner;
	/** The glide trace page edits the trace colour instead of a theme colour slot. */
	final boolean glideTrace;

	HueTouchListener(CustomizationDialog owner) {
		this(owner, false);
	}

	HueTouchListener(CustomizationDialog owner, boolean glideTrace) {
		this.owner = owner;
		this.glideTrace = glideTrace;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		pick(view, event.getX(), event.getY());
		int color = owner.getSelectedColor();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && !owner.colorEdited) {
			int before = glideTrace ? owner.mActivity.glideView.getColor() : owner.mTheme.getColor(owner.selectedColorIndex);
			// Pushed only on the first down of an edit; later downs skip it until colorEdited is
			// cleared elsewhere. The glide trace page records slot 0 because it has no theme slot.
			owner.mUndoStack.push(new int[] { glideTrace ? 0 : owner.selectedColorIndex, before });
			owner.colorEdited = true;
		}
		if (glideTrace) {
			owner.glideTraceColor = color;
			owner.mActivity.setGlideTransparency(color);
		} else {
			owner.mTheme.applyColor(color, owner.selectedColorIndex);
			owner.mActivity.rebuildKeyboard();
		}
		if (action == MotionEvent.ACTION_UP) {
			owner.mUndoStack.push(new int[] { glideTrace ? 0 : owner.selectedColorIndex, color });
			owner.setUndoEnabled(true);
			owner.setSaveEnabled(true);
		}
		return true;
	}

	/** Sets the hue from the height touched, inside the strip. */
	void pick(View view, float x, float y) {
		float height = view.getMeasuredHeight();
		// Clamping holds a drag that leaves the strip at the nearest edge.
		y = Math.max(0f, Math.min(y, height - 1f));
		// Example: height 200 and a touch at y 50 give (200 − 50) × 360 / 200 = 270. A touch below
		// the strip clamps to y 199 and gives 1.8, so the lowest hue is 360 / height.
		owner.setHue((height - y) * 360f / height);
		// The saturation/brightness square follows the new hue before the cursor moves.
		owner.satBriView.setHue(owner.getHue());
		owner.updateHueCursor();
	}
}
