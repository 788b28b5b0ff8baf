/*
 * Passes true to HueTouchListener, which supplies all the touch handling.
 */
package app.core;

/** The hue strip of the glide trace page: it sets the trace colour. */
final class GlideHueTouchListener extends HueTouchListener {

	GlideHueTouchListener(CustomizationDialog owner) {
		super(owner, true);
	}
}
