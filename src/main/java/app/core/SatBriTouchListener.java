/*
 * Maps a touch point on the square to saturation and brightness and writes both values to the
 * owner dialog.
 */
package app.core;

import android.view.View;

/**
 * Touches on the saturation/brightness square: saturation grows left to right and brightness
 * bottom to top (as updateSatBriTarget places them); the rest as on the hue strip.
 */
class SatBriTouchListener extends HueTouchListener {

	SatBriTouchListener(CustomizationDialog owner) {
		super(owner);
	}

	SatBriTouchListener(CustomizationDialog owner, boolean glideTrace) {
		super(owner, glideTrace);
	}

	@Override
	void pick(View view, float x, float y) {
		// x is divided by the width and clamped to 0..1, so x=150 on a 300-wide view gives s=0.5.
		float s = Math.max(0f, Math.min(1f, x / view.getMeasuredWidth()));
		// y is inverted before clamping, so y=0 gives v=1 and y equal to the height gives v=0.
		float v = Math.max(0f, Math.min(1f, 1f - y / view.getMeasuredHeight()));
		CustomizationDialog.applySaturation(owner, s);
		CustomizationDialog.applyBrightness(owner, v);
		owner.updateSatBriTarget();
	}
}
