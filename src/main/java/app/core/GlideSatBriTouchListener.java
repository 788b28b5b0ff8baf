/*
 * Passes true to SatBriTouchListener; every bit of the touch handling is inherited from it.
 */
package app.core;

/** The saturation/brightness square of the glide trace page: it sets the trace colour. */
final class GlideSatBriTouchListener extends SatBriTouchListener {

	GlideSatBriTouchListener(CustomizationDialog owner) {
		super(owner, true);
	}
}
