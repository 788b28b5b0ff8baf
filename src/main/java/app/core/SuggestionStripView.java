/*
 * Custom view that paints a row of suggestion words split from a semicolon-separated string, or a
 * single mode label from a string array when the mode index is not zero. onDraw gives each word an
 * equal slot, shrinks or ellipsizes it with fitText, and draws theme dividers between slots. It
 * records the total drawn width as the horizontal scroll range. setTheme must be called before the
 * first draw that has suggestions, and the parent must be a SuggestionStripView2.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

/**
 * A view that renders the words of the suggestion strip, or the current
 * suggestion mode text when a mode is set.
 */
public class SuggestionStripView extends View {
    private Context context;

    private String[] suggestions;

    private Paint textPaint;
    private Paint modePaint;
    private KPTAdaptxtTheme theme;

    private Rect padding;
    private int textColor;

    /**
     * Static, so each new instance replaces the array that all instances share.
     */
    private static String[] modeStrings;

    /**
     * Mode text size in dp; the constructor converts it to pixels using the display density.
     */
    private static final float textSize = 14.0f;

    private int themeIndex = 0;
    private int contentWidth;
    private int textDescent;
    /**
     * Zero means no mode; any other value indexes modeStrings and replaces the word row.
     */
    private int modeIndex;



    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        modeStrings = context.getResources().getStringArray(R.array.suggestion_mode_strings);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.primary_text_size));
        textPaint.setStrokeWidth(0);

        float scale = getResources().getDisplayMetrics().density;
        modePaint = new Paint();
        modePaint.setColor(textColor);
        modePaint.setAntiAlias(true);
        // Converts dp to pixels: at density 1.5 this gives 14*1.5+0.5 = 21.5.
        modePaint.setTextSize(textSize * scale + 0.5f);
        modePaint.setStrokeWidth(0);
        
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Descent is captured once at the primary size; the size changes fitText makes later do
        // not update it.
        textDescent = (int) textPaint.descent();
        
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        scrollTo(0, getScrollY());
    }

    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A null canvas skips all drawing but still walks the words so that contentWidth gets
        // computed.
        if (canvas != null) {
            super.onDraw(canvas);
        }
        contentWidth = 0;

        if (suggestions == null)
            return;
        
         
        // The theme is read here without a check, so it must already be set.
        Drawable divider = theme.getThemeResources().getDrawable(theme.dividerResId);
        // Baseline y that centres the text vertically: parent height 60, text size 20 and descent
        // 5 give (60+20-5)/2 = 37.
        int textHeight = (int) (((SuggestionStripView2) getParent()).getHeight() + textPaint.getTextSize() - textDescent) / 2;
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(padding);
            }
        }
        // Running x offset that grows by each slot width plus any divider drawn after that slot.
        int dividerwidth = 0;
        
        if ((canvas != null) && (modeIndex != 0)) {
            int modewidth = (int) modePaint.measureText(modeStrings[modeIndex], 0, modeStrings[modeIndex].length());
            // Reduces to (getWidth() - modewidth) / 2, which centres the label: width 400 and
            // label 100 give x = 150.
            int textX = getWidth() + dividerwidth - modewidth - (getWidth() - modewidth) / 2;
            textPaint.setColor(textColor);
            canvas.drawText(modeStrings[modeIndex], 0, modeStrings[modeIndex].length(), textX, textHeight, modePaint);
            requestLayout();
            return;
        } else if (modeIndex != 0) {
            return;
        }

        final int count = suggestions.length;
        // Each slot gets an equal share; split returns an empty array for input made only of
        // separators, and then there is nothing to draw.
        if (count == 0)
            return;
        // Integer division drops the remainder: width 481 with 4 words gives 120-pixel slots.
        int viewWidth = (getWidth() / count);
        for (int i = 0; i < count; i++) {
            
            CharSequence word = suggestions[i];
            if (word == null)
                continue;
            
            // Color is refreshed from the theme for each word, so a theme change shows on the next
            // draw.
            updateColor();
            textPaint.setColor(textColor);
            final int wordWidth = viewWidth;

            if (canvas != null) {
                // fitText also resizes textPaint, so each word is drawn at the size that fit; null
                // means the full word is drawn.
                String ellString = fitText(word.toString(), textPaint, viewWidth, true);
                if (ellString != null) {
                    word = ellString;
                }
                // x is the slot centre because textPaint is centre-aligned.
                canvas.drawText(word, 0, word.length(), wordWidth / 2 + dividerwidth, textHeight, textPaint);
                // Together with the negative translate below, the net shift for each word is zero,
                // so word positions come only from dividerwidth in the drawText x.
                canvas.translate(dividerwidth + wordWidth, 0);
                // Dividers go only between words: three words get two dividers and a single word
                // gets none.
                if ((count != 1) && !(i == count - 1)) {
                    divider.setBounds(0, textHeight - 100, divider.getIntrinsicWidth(),
                            divider.getIntrinsicHeight());
                    divider.draw(canvas);
                    canvas.translate(divider.getIntrinsicWidth(), 0);
                    dividerwidth += divider.getIntrinsicWidth();
                }
                canvas.translate(-dividerwidth - wordWidth, 0);
            }
            dividerwidth += wordWidth;
        }
        // Scroll range: 3 slots of 120 with 2-pixel dividers give 122+122+120 = 364; with no
        // canvas, no dividers are counted and the result is 360.
        contentWidth = dividerwidth;
    }
    
    // Shrinks the paint's text size step by step; if the text still does not fit,
    // returns the shortest leading-ellipsis form that fits, otherwise null.
    public String fitText(String text, Paint paint, int width, boolean suggFlag) {
        String text1 = null;

        // Resets to the primary size first, so a shrink left over from the previous word does not
        // carry into this one.
        paint.setTextSize(context.getResources().getDimension(R.dimen.primary_text_size));
        
        if (fits(text, paint, width)) {
            return text1;
        }
        
        // Tries the base size and then sizes 2, 3, 4, 5 and 6 pixels smaller: base 24 tries 24,
        // 22, 21, 20, 19 and 18.
        paint.setTextSize(paint.getTextSize() - 2);
        if (fits(text, paint, width)) {
            return text1;
        }
        
        paint.setTextSize(paint.getTextSize() - 1);
        if (fits(text, paint, width)) {
            return text1;
        }
        
        paint.setTextSize(paint.getTextSize() - 1);
        if (fits(text, paint, width)) {
            return text1;
        }
        
        paint.setTextSize(paint.getTextSize() - 1);
        if (fits(text, paint, width)) {
            return text1;
        }
        
        paint.setTextSize(paint.getTextSize() - 1);
        if (fits(text, paint, width)) {
            return text1;
        }
        
        // Ellipsis attempts run at the smallest size and drop one leading char at a time:
        // 'pineapple' tries '...pineapple', then '...ineapple', and so on.
        for (int i = 0; i < text.length(); i++) {
            if (fits("..." + text.substring(i), paint, width)) {
                return "..." + text.substring(i);
            }
        }

        // If nothing fits, null is returned and the caller draws the full word at the smallest
        // size.
        return text1;
    }

    private boolean fits(String text, Paint paint, int width) {
        int pixelWidth = 6;
        // Keeps a 6-pixel margin: in a 120-pixel slot the text must measure under 114.
        return width - pixelWidth > paint.measureText(text, 0, text.length());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured height is raised to at least the parent's current height; the cast fails
        // unless the parent is a SuggestionStripView2.
        int parentHeight = ((SuggestionStripView2) getParent()).getHeight();
        int minHeight = Math.max(getMeasuredHeight(), parentHeight);

        setMeasuredDimension(getMeasuredWidth(), minHeight);
    }

    public void setTheme(KPTAdaptxtTheme theme) {
        this.theme = theme;

        this.themeIndex = this.theme.getThemeIndex();

    }

    public void updateColor() {

        this.themeIndex = this.theme.getThemeIndex();

        // Custom colors, or a theme index of -1, use the fifth customColors entry; otherwise the
        // theme's text color resource is used.
        if (theme.useCustomColors || this.themeIndex == -1) {
            textColor = theme.customColors[4];

        } else {
            textColor = theme.getThemeResources().getColor(theme.textColorResId);
        }
        // Only modePaint is set here; onDraw copies textColor into textPaint itself.
        modePaint.setColor(textColor);
    }

    public void updateTypeface() {
        textPaint.setTypeface(theme.getTypeface());
        modePaint.setTypeface(theme.getTypeface());
        invalidate();
    }

    public void setSuggString(String suggString) {
        // split drops trailing empty strings: 'a;b;' gives two words, while 'a;;b' gives three
        // including an empty slot.
        suggestions = suggString.split(";");
    }

}
