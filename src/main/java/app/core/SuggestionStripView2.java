/*
 * Suggestion strip layout that applies theme drawables and colours to its child views. setTheme
 * must be called before initViews, applyTheme or updateExpandButton, because each of them reads
 * the theme. initViews looks the children up once and reapplies the divider drawables on every
 * call. applyTheme and updateExpandButton depend on those lookups having been made.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

public class SuggestionStripView2 extends LinearLayout implements View.OnTouchListener {
    private TextView expandButton;
    private SuggestionStripView candidates;
    private View stripView;
    private KPTAdaptxtTheme theme;
    private ImageView xmlDivider = null;
    private ImageView deleteDivider;

    public SuggestionStripView2(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }

    public void initViews() {
        // candidates serves as the already-initialised flag, and every id looked up here must be
        // found, or the calls on these views fail.
        if (this.candidates == null) {
            this.stripView = findViewById(R.id.suggest_strip);
            this.candidates = (SuggestionStripView) findViewById(R.id.candidates);
            this.expandButton = (TextView) findViewById(R.id.candidate_expand_suggestions);
            this.expandButton.setClickable(false);
            this.deleteDivider = (ImageView) findViewById(R.id.delete_word_divider);
            this.xmlDivider = (ImageView) findViewById(R.id.xmldivider);
            this.stripView.setBackgroundDrawable(this.theme.getResources().getDrawable(this.theme.stripBackground));
            this.deleteDivider.setBackgroundDrawable(this.theme.getResources().getDrawable(this.theme.dividerDrawable));
        }
        this.xmlDivider.setBackgroundDrawable(this.theme.getResources().getDrawable(this.theme.dividerDrawable));
        this.deleteDivider.setBackgroundDrawable(this.theme.getResources().getDrawable(this.theme.dividerDrawable));
    }

    public void setTheme(KPTAdaptxtTheme theme) {
        this.theme = theme;
    }

    /**
     * Returns false, so touches are never consumed here and go on to normal handling.
     */
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return false;
    }

    public void applyTheme() {
        // Only a custom strip or strip state -1 changes the background: colour slot 5 is used
        // unless it is -1, in which case the theme's strip drawable is used.
        if (this.theme.customStrip || this.theme.getStripState() == -1) {
            if (this.theme.colors[5] != -1) {
                this.stripView.setBackgroundColor(this.theme.colors[5]);
            } else {
                this.stripView.setBackgroundDrawable(this.theme.getResources().getDrawable(this.theme.stripBackground));
            }
        }
        updateExpandButton(this.theme.getStripState());
    }

    /**
     * In custom or state -1 mode, the button shows the shrink text in the theme font and colour
     * slot 4 with no background; otherwise it shows only the open drawable and no text.
     */
    public void updateExpandButton(int state) {
        if (this.theme.customStrip || state == -1) {
            this.expandButton.setTypeface(this.theme.getTypeface());
            this.expandButton.setBackgroundDrawable(null);
            this.expandButton.setTextColor(this.theme.colors[4]);
            this.expandButton.setText(getResources().getString(R.string.icontext_suggestion_shrink));
            return;
        }
        this.expandButton.setBackgroundResource(R.drawable.kpt_all_sug_open);
        this.expandButton.setText(null);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
