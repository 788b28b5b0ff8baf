/*
 * Draws a preview of a keyboard key: the given background at the gallery size, with the sample
 * labels Q and 1 painted over it. For the name default.ttf the font is the platform default; for
 * any other name it is loaded by FontLoader from fonts/ plus that name.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.priroto.adaptxt.premium.R;

public class KeyLabelDrawable extends Drawable {
    private Drawable background;
    private final int height;
    private Paint paint;
    private final int width;
    private Bitmap buffer;

    /**
     * typefaceName must be non-null, because equals is called on it.
     */
    public KeyLabelDrawable(Context context, Drawable background, String typefaceName) {
        Typeface typeface;
        this.background = background;
        if (typefaceName.equals("default.ttf")) {
            typeface = Typeface.DEFAULT;
        } else {
            typeface = FontLoader.getTypeface("fonts/" + typefaceName, context);
        }
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(context.getResources().getDimension(R.dimen.key_shape_text_size));
        this.paint.setTypeface(typeface);
        this.paint.setColor(-65536);
        float density = context.getResources().getDisplayMetrics().density;
        // Width and height come from the customization gallery dimensions, truncated to whole
        // pixels, and are fixed at construction.
        this.width = (int) context.getResources().getDimension(R.dimen.customization_gallery_width);
        this.height = (int) context.getResources().getDimension(R.dimen.customization_gallery_height);
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public int getOpacity() {
        return 0;
    }

    public void draw(Canvas canvas) {
        if (this.buffer == null) {
            // Math.max keeps each side at least 1 pixel, because createBitmap rejects zero sizes.
            this.buffer = Bitmap.createBitmap(Math.max(1, this.width), Math.max(1, this.height), Bitmap.Config.ARGB_8888);
        }
        // The background always covers 0,0 to width,height, whatever this drawable's own bounds
        // are.
        this.background.setBounds(0, 0, this.width, this.height);
        this.background.draw(canvas);
        // Sample key labels drawn over the key background for the preview
        canvas.drawText("Q", (float) (((double) this.width) * 0.4d), (float) (((double) this.height) * 0.8d), this.paint);
        // The 1 sits at 30% of the height, above the Q at 80%, and both start at 40% of the width;
        // a 200 by 200 gallery gives x 80 with baselines 60 and 160.
        canvas.drawText("1", (float) (((double) this.width) * 0.4d), (float) (((double) this.height) * 0.3d), this.paint);
    }
}
