/*
 * KeyboardView implements both methods; its isFontSizeSupported always returns true.
 */
package app.core;

/**
 * What the customization dialog asks of its keyboard preview (a {@link KeyboardView}).
 */
public interface KeyboardPreview {
	void setBackgroundType(int type);

	boolean isFontSizeSupported();
}
