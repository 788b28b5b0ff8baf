/*
 * Draws a saturation/value square for one hue by multiplying a fixed vertical white-to-black
 * gradient with a horizontal white-to-hue gradient that is rebuilt on every draw. setHue stores
 * the hue and invalidates the view, so the next onDraw uses the new corner colour. The paint and
 * the vertical gradient are created only once, on the first draw.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class SaturationBrightnessView extends View{

    // The hue needs to be maintained in between onMeasure calls
    final float[] hsv = new float[] {1f, 1f, 1f};
    /**
     * Built lazily on first draw, when the measured height is known.
     */
    Paint paint;

    /**
     * The vertical white-to-black gradient, which stays null until the first draw.
     */
    Shader gradient;

    public SaturationBrightnessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SaturationBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaturationBrightnessView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            // This vertical gradient is fixed at the first draw's height and is not rebuilt if the
            // view is later resized.
            this.gradient = new LinearGradient(0.0f, 0.0f, 0.0f, getMeasuredHeight(), 0xFFFFFFFF,
                    0xFF000000, Shader.TileMode.CLAMP);
        }

        int rgb;
        // Saturation and value stay at 1, so this is the pure hue colour; for example, hue 0 gives
        // 0xFFFF0000.
        rgb = Color.HSVToColor(hsv);
        // Horizontal white-to-hue gradient multiplied by the vertical white-to-black one gives a
        // saturation/value square for the current hue.
        Shader gradient = new LinearGradient(0.0f, 0.0f, getMeasuredWidth(), 0.0f, 0xFFFFFFFF,
                rgb, Shader.TileMode.CLAMP);
        // MULTIPLY darkens the hue gradient toward black as y grows, so the top row runs from
        // white to the hue and the bottom row is black.
        ComposeShader cmpshader = new ComposeShader(this.gradient, gradient, PorterDuff.Mode.MULTIPLY);
        paint.setShader(cmpshader);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    /**
     * Only the hue changes; saturation and value stay at 1 so the corner colour is fully
     * saturated.
     */
    void setHue(float hue) {
        hsv[0] = hue;
        invalidate();
    }

}
