/*
 * Draws a strip of word suggestions on a Canvas, tracks the finger to highlight one, and hands the
 * chosen item to the input method service held in ime. setSuggestions copies the list, uses
 * measureFit to set expanded, stores the action mode and runs a drawing pass with a null canvas
 * before invalidating. onDraw then lays items out left to right, or drawRtl lays them out from the
 * right edge; both passes record item positions in itemOffsets and the touched item in
 * selectedSuggestion and selectedIndex. onTouch feeds touchX into those passes, and on release
 * handleSelection commits the selection or, when nothing is selected, acts on actionMode. A theme
 * must be set before anything is drawn, and the parent must be a SuggestStrip because several
 * methods cast getParent() to it.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;
import com.priroto.adaptxt.premium.settings.KPTAddonManager;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as its own touch listener in the constructor, so every touch goes through
 * onTouch.
 */
public class SuggestionView extends View implements View.OnTouchListener {
	private Context context;
	private boolean landscape;
	/**
	 * Chooses between commitFrameworkSuggestion and commitKeyInputSimple in handleSelection, hides
	 * the mode text in the left-to-right pass and is passed on to candidateView.
	 */
	public boolean frameworkSuggestionState;
	private int textColor;
	private int highlightColor;
	private Paint textPaint;
	private Paint modePaint;
	private KPTAdaptxtTheme theme;
	private Resources themeResources;
	/**
	 * Starts as the shared empty list, becomes a copy in setSuggestions, and is null after
	 * handleSelection commits, which makes onDraw return before drawing.
	 */
	private List<DisplayItem> suggestions = EMPTY_SUGGESTIONS;
	/**
	 * X of the latest touch event; OUT_OF_BOUNDS means no item is highlighted or selected by the
	 * next drawing pass.
	 */
	private int touchX = OUT_OF_BOUNDS;
	public CandidateView candidateView;
	private Drawable separatorDrawable;
	/**
	 * Distance above the baseline y1 at which the left-to-right separator starts; raised to 300 on
	 * screens with density above 3.
	 */
	private int separatorOffset = 100;
	private Drawable selectorDrawable;
	/**
	 * Start x of each drawn item, written only for indices below visibleCount and zeroed by
	 * clearSuggestions.
	 */
	private int[] itemOffsets = new int[32];
	/**
	 * One list shared by all instances; clearSuggestions assigns it directly instead of allocating
	 * a new list.
	 */
	private static final List<DisplayItem> EMPTY_SUGGESTIONS = new ArrayList<DisplayItem>();
	private float textSize = 14.0f;
	/**
	 * Field initializers run after the super constructor, so getResources() is available here.
	 */
	private final float density = this.getResources().getDisplayMetrics().density;
	/**
	 * Read as scrolled by the drawing passes; while true, no item is highlighted or selected, and
	 * ACTION_UP skips handleSelection.
	 */
	private boolean pressed;
	/**
	 * Number of items drawn in a pass: 3 by default, reduced to 2 in two-suggestion mode or to the
	 * list size when fewer items exist.
	 */
	private int visibleCount = 3;
	private int expandIcon = 0;
	/**
	 * Set by measureFit; when false, the left-to-right pass shows at most two items at half width,
	 * and the limit for the expand icon becomes 3 instead of 4.
	 */
	public boolean expanded;
	public KPTAdaptxtIME ime;
	private int accWidth;
	private boolean rtl;
	private boolean autoCorrection;
	/**
	 * X at which the long-press timer was last restarted; -1 after release.
	 */
	int lastTouchX = -1;
	Handler handler = new SuggestionHandler(this);
	private boolean suppressHighlight = false;
	private boolean suppressKeys = false;
	private SharedPreferences prefs;
	private boolean pendingLayout;
	/**
	 * Zero means suggestions are drawn; any other value draws the entry at that index of
	 * suggestion_mode_strings instead, and handleSelection acts on 3, 4 and 6.
	 */
	private int actionMode;
	public int scrollPosition;
	private float keyTextSize;
	private static String[] suggestionModeStrings;
	private CharSequence accString;
	private boolean accActive;
	private Rect paddingRect;
	/**
	 * Width of the laid-out items from the last drawing pass, returned as the horizontal scroll
	 * range.
	 */
	private int contentWidth;
	private int itemWidth;
	/**
	 * Set instead of scrolling to 0 when right-to-left suggestions arrive in mode 0.
	 */
	private boolean pendingScrollReset;
	/**
	 * While true, no selector is drawn, the separator after index 1 is skipped and handleSelection
	 * clears the list instead of committing; reset by clearSuggestions.
	 */
	private boolean fixedSecond;
	private int pendingIndex;
	/**
	 * Cached from textPaint at construction and used in the baseline formula of both drawing
	 * passes.
	 */
	private int descent;
	boolean longPressFired = false;

	/**
	 * textColor is still 0 here, so both paints start fully transparent until updateColors or
	 * applyTheme sets real colors.
	 */
	public SuggestionView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflate;
		Resources res;
		this.context = context;

		res = context.getResources();
		inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		keyTextSize = getResources().getDimension(R.dimen.cv_preview_textsize);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		suggestionModeStrings = context.getResources().getStringArray(
				R.array.suggestion_mode_strings);
		selectorDrawable = context.getResources().getDrawable(
				R.drawable.list_selector_background_pressed);
		textPaint = new Paint();
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(keyTextSize);
		textPaint.setStrokeWidth(0f);
		modePaint = new Paint();
		modePaint.setColor(textColor);
		modePaint.setAntiAlias(true);
		// Converts textSize from dp to pixels with rounding; at density 2 this is 14 * 2 + 0.5 =
		// 28.5 px.
		modePaint.setTextSize(textSize*density+0.5f);
		modePaint.setStrokeWidth(0f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		descent = (int) textPaint.descent();
		pendingScrollReset = false;
		this.setHorizontalFadingEdgeEnabled(false);
		this.setWillNotDraw(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		setPendingLayout(false);
		scrollTo(0, getScrollY());

		setupTouchListener();
		// On screens with density above 3 the separator starts further above the baseline.
		if (getResources().getDisplayMetrics().density > 3) {
			separatorOffset = 300;
		}
	}

	/**
	 * Does nothing unless both theme and candidateView are set; it needs ime, because
	 * ime.inputView is read without a check.
	 */
	public void showCandidates() {

		if (this.theme != null && this.candidateView != null) {
			candidateView.setVisibility(VISIBLE);
			invalidate();
			int width, height;
			// When the keyboard view is shown, the expanded list takes its exact size; otherwise
			// it takes the screen width and five times the height of the candidate container.
			if (ime.inputView.isShown()) {
				width = ime.inputView.getWidth();
				height = ime.inputView.getHeight();
			} else {
				width = SuggestionView.this.getResources().getDisplayMetrics().widthPixels;
				height = ime.candidateContainer.getHeight() * 5;
			}
			candidateView.setCandidateView(this);
			candidateView.setService(ime);
			candidateView.setTheme(theme);
			candidateView
					.setFrameWorkSuggestionState(this.frameworkSuggestionState);
			candidateView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));

			candidateView.setAnchorRow(width);
			candidateView.setCandidateContainer((SuggestStrip) getParent());
			candidateView.setSuggestion(suggestions);

			// A custom theme supplies customColors[5] as a plain background color; a value of -1,
			// which is also opaque white as an ARGB int, falls back to the theme's expanded
			// background drawable.
			int color = -1;
			if (theme.customTheme) {
				color = theme.customColors[5];
			}
			if (color != -1)
				candidateView.setBackgroundDrawable(new ColorDrawable(color));

			else
				candidateView.setBackgroundDrawable(theme.getThemeResources().getDrawable(
						theme.expandedBackgroundId));

			int candidateHeight;
			if (ime.isFullscreenMode()) {
				candidateHeight = height;
				candidateHeight += (ime.candidateContainer.getHeight() * 2);
			}
		}
	}

	public void setFrameWorkSuggestionState(boolean frameworkSuggestionState) {
		this.frameworkSuggestionState = frameworkSuggestionState;
	}

	/**
	 * Only hides the expanded list if it is currently shown.
	 */
	public void hideCandidates() {
		if (candidateView != null && candidateView.isShown()) {
			this.candidateView.setVisibility(GONE);
		}
	}

	public boolean isCandidateShown() {
		if (this.candidateView == null)
			return false;
		return this.candidateView.isShown();
	}

	public void refreshCandidates() {
		if (this.candidateView != null) {
			this.candidateView.commitPressedSuggestion();
		}
	}

	public void setService(KPTAdaptxtIME service) {
		ime = service;
	}

	public KPTAdaptxtIME getIme() {
		return ime;
	}

	int selectedIndex;
	DisplayItem selectedSuggestion;

	/**
	 * Reports the width computed by the last drawing pass, or 0 when onDraw returned early after
	 * resetting it.
	 */
	@Override
	public int computeHorizontalScrollRange() {
		return contentWidth;
	}

	/**
	 * Right-to-left layout: items start at the right edge and move left. With a width of 900,
	 * three items and a 2 px separator, itemWidth is 300 and mStartPos is 1050. Item 0 is centered
	 * at 750 with a separator at 598..600. Item 1 is centered at 448 with a separator at 296..298.
	 * Item 2 is centered at 146. The hit ranges are 598..900, 296..598 and -150..296.
	 */
	public void drawRtl(Canvas canvas) {
		Resources r = getResources();
		separatorDrawable = theme.getThemeResources().getDrawable(theme.separatorId);
		int height = getHeight();
		// The background padding is read once and cached; only padding.top is used, as the
		// selector's top edge.
		if (paddingRect == null) {
			paddingRect = new Rect(0, 0, 0, 0);
			if (getBackground() != null) {
				getBackground().getPadding(paddingRect);
			}
		}
		int y = 0;
		int previousY = 0;
		int count = 0;
		final int size = suggestions.size();
		final Rect padding = paddingRect;
		final Paint paint = textPaint;
		final int touchX = this.touchX;
		final int scrollX = getScrollX();
		final boolean scrolled = this.pressed;
		// Baseline that centers the text vertically in the view; for example, a height of 60, a
		// text size of 30 and a descent of 7 give (60 + 30 - 7) / 2 = 41.
		final int y1 = (int) (height + textPaint.getTextSize() - descent) / 2;

		// The autocorrection state is rebuilt in each pass, so values set through setIsAcc or
		// setAccString last only until the next draw.
		accActive = false;
		accString = "";
		if (!PrefKeys.threeSuggestions) {
			visibleCount = 2;
			itemWidth = getWidth() / 2;
		} else {
			visibleCount = 3;
			itemWidth = getWidth() / 3;

		}
		// Items are laid out from the right edge towards the left.
		int mStartPos = getWidth() + itemWidth / 2;
		// The expand icon is disabled when the list has fewer than 3 items, or fewer than 4 when
		// expanded.
		int bound = 3;
		if (expanded)
			bound = 4;
		else
			bound = 3;

		if (suggestions.size() < bound)
			((SuggestStrip) getParent()).setExpandIconDisable(expandIcon);

		else
			((SuggestStrip) getParent()).updateExpandIcon(expandIcon);

		if (suggestions.size() < 3) {
			visibleCount = suggestions.size();
		}
		if (size == 1) {
			itemWidth = getWidth();
		} else if (size == 2) {
			itemWidth = getWidth() / 2;
		}

		// In a non-zero mode, the mode string is centered instead of the suggestions; an index
		// past the string array draws nothing, and a null canvas returns without drawing.
		if (canvas != null && actionMode != 0) {
			String[] items = getResources().getStringArray(
					R.array.suggestion_mode_strings);
			if (items.length <= actionMode)
				return;
			int width = (int) modePaint.measureText(items[actionMode], 0,
					items[actionMode].length());

			int startPos;

			startPos = getWidth() / 2 - width / 2;
			modePaint.setColor(textColor);
			canvas.drawText(items[actionMode], 0, items[actionMode].length(),
					startPos, y1, modePaint);

			requestLayout();
			return;
		} else if (actionMode != 0) {
			return;
		}

		for (int index = 0; index < visibleCount; index++) {
			if (index >= suggestions.size()) {

				return;
			}

			CharSequence sugNew = suggestions.get(index).getTitle();
			CharSequence info = null;
			if (sugNew != null) {
				updateColors();
				// With autocorrection on, items whose getIndex() is 17 or 15 are highlighted and
				// stored in accString, but only 17 sets accActive.
				if (autoCorrection
						&& (suggestions.get(index).getIndex() == 17 || suggestions
								.get(index).getIndex() == 15)) {
					if (suggestions.get(index).getIndex() != 15)
						accActive = true;
					accString = sugNew;
					paint.setColor(highlightColor);
				} else
					paint.setColor(textColor);

				// The atr_feature preference defaults to true when missing, so items with index 18
				// are highlighted unless it is turned off.
				if (prefs.getBoolean("atr_feature", true)
						&& suggestions.get(index).getIndex() == 18)
					paint.setColor(highlightColor);

				if (canvas != null) {
					info = ellipsizeText(sugNew.toString(), paint, itemWidth,
							true);

					if (info != null)
						sugNew = info;
					// ft starts as the center of the current item's slot; because the text paint
					// is center-aligned, it is used directly as the text x.
					int ft = mStartPos - itemWidth;
					if (!fixedSecond || index != 1) {
						if (!(visibleCount == 1)) {
							if (!(index == visibleCount - 1)) {

								count = ft - separatorDrawable.getIntrinsicWidth();
								separatorDrawable.setBounds(count - itemWidth / 2, y1 - 100, 
										count
												+ separatorDrawable.getIntrinsicWidth()
												- itemWidth / 2,
										separatorDrawable.getIntrinsicHeight()
												+ y1);
								separatorDrawable.draw(canvas);
								previousY = y;
								y = count - itemWidth / 2;
								ft = count + separatorDrawable.getIntrinsicWidth();
							}
						}
					}
					// In two-suggestion mode a further separator step runs from the updated ft,
					// shifting y and ft again; unlike the first step, it is not skipped for the
					// last item.
					if (!PrefKeys.threeSuggestions)
					{
						if(!(fixedSecond && index==1))
						{
							if(!(visibleCount==1))
							{
								count = ft
										- separatorDrawable.getIntrinsicWidth();
								separatorDrawable.setBounds(count - itemWidth / 2, y1 - 100,
										count
												+ separatorDrawable
												.getIntrinsicWidth()
												- itemWidth / 2, separatorDrawable
												.getIntrinsicHeight()
												+ y1);
								separatorDrawable.draw(canvas);
								previousY = y;
								y = count - itemWidth / 2;
								ft = count
										+ separatorDrawable.getIntrinsicWidth();
							}
						}
					}

					int left = 0;
					int right = 0;

					// Each item's hit range is built from the separator positions: the first item
					// reaches the right edge, the second ends at the previous separator, and the
					// last starts half an item left of 0.
					if (index == 0) {
						left = y;
						right = getWidth();
						itemOffsets[index] = y - itemWidth / 2;

					}
					if (index == 1) {
						left = y;
						right = previousY;
						itemOffsets[index] = y - itemWidth / 2;
					}
					if (index == visibleCount - 1 && index != 0) {
						left = -itemWidth / 2;
						right = y;
						itemOffsets[index] = left;
					}					

					// Selection happens only during a drawing pass: the item under touchX,
					// adjusted by the scroll offset, becomes selectedSuggestion even when the
					// canvas is null.
					if (touchX + scrollX >= left
							&& touchX + scrollX < right) {
						if (!scrolled && touchX != OUT_OF_BOUNDS) {
							if (canvas != null && !fixedSecond) {
								if (size != 1) {

									selectorDrawable.setBounds(left, padding.top,
											right, height);
									selectorDrawable.draw(canvas);
								} else {
									selectorDrawable.setBounds(-itemWidth / 2,
											padding.top, getWidth(), height);
									selectorDrawable.draw(canvas);
								}
							}
							selectedSuggestion = suggestions.get(index);
							selectedIndex = index;
						}
					}

					// A single item is centered on the full width instead of at ft.
					if (size == 1) {
						canvas.drawText(sugNew, 0, sugNew.length(),
								getWidth() / 2, y1, paint);
					} else {
						canvas.drawText(sugNew, 0, sugNew.length(), ft,
								y1, paint);
					}

					// The next item's slot ends just left of this one's separator.
					mStartPos = ft - separatorDrawable.getIntrinsicWidth();
				}
			}
		}
		contentWidth = getWidth();

	}

	/**
	 * Called with a null canvas from setSuggestions to compute positions, selection,
	 * autocorrection state and contentWidth without drawing anything.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (canvas != null)
			super.onDraw(canvas);
		if (theme == null)
			return;
		contentWidth = 0;
		if (suggestions == null) {

			return;
		}

		if(rtl){
			drawRtl(canvas);
			return;
		}
		separatorDrawable = theme.getThemeResources().getDrawable(theme.separatorId);

		// Height is taken from the parent strip rather than from this view.
		int height = ((SuggestStrip) this.getParent()).getHeight();
		if (paddingRect == null) {
			paddingRect = new Rect(0, 0, 0, 0);
			if (getBackground() != null) {
				getBackground().getPadding(paddingRect);
			}
		}
		int x = 0;
		int size = suggestions.size();
		final Rect padding = paddingRect;
		final Paint paint = textPaint;
		final int touchX = this.touchX;
		final int scrollX = getScrollX();
		final boolean scrolled = this.pressed;
		final int y1 = (int) (height + textPaint.getTextSize() - descent) / 2;

		accActive = false;
		accString = "";
		// Width split by visibility: when not expanded, at most two items are shown at half width;
		// when expanded with 3 or more items, two-suggestion mode gives 2 items at half width and
		// otherwise 3 at a third.
		itemWidth = getWidth() / 3;
		if (!expanded) {
			if (size > 2) {
				size = 2;
			}
			itemWidth = getWidth() / 2;
		}

		int bound = 3;
		if (expanded)
			bound = 4;
		else
			bound = 3;

		if (suggestions.size() < bound) {
			((SuggestStrip) this.getParent()).setExpandIconDisable(expandIcon);
		} else {
			((SuggestStrip) this.getParent()).updateExpandIcon(expandIcon);
		}
		if (size < 3) {
			visibleCount = size;
		}
		if (size == 1) {
			itemWidth = getWidth();
		} else if (size == 2) {
			itemWidth = getWidth() / 2;
		}

		if (canvas != null && actionMode != 0) {
			String[] items = getResources().getStringArray(
					R.array.suggestion_mode_strings);

			if (items.length <= actionMode)
				return;
			int width = (int) modePaint.measureText(items[actionMode], 0,
					items[actionMode].length());

			// Centers the mode text, with an odd remainder going to the left; a width of 901 and
			// text of 100 give 801 - 400 = 401.
			int startPos = (getWidth() - width) - (getWidth() - width) / 2;
			modePaint.setColor(textColor);
			if (!this.frameworkSuggestionState)
				canvas.drawText(items[actionMode], 0, items[actionMode]
						.length(), startPos, y1, modePaint);

			requestLayout();
			return;
		} else if (actionMode != 0) {
			return;
		}

		if (size > 2) {
			if (!PrefKeys.threeSuggestions) {
				visibleCount = 2;
				itemWidth = getWidth() / 2;
			} else {
				visibleCount = 3;
			}
		}
		for (int index = 0; index < visibleCount; index++) {
			if (index >= suggestions.size()) {

				return;
			}

			CharSequence sugNew = suggestions.get(index).getTitle();
			CharSequence info = null;
			if (sugNew != null) {
				updateColors();
				if (autoCorrection
						&& (suggestions.get(index).getIndex() == 17 || suggestions
								.get(index).getIndex() == 15)) {
					if (suggestions.get(index).getIndex() != 15)
						accActive = true;
					accString = sugNew;
					paint.setColor(highlightColor);
				} else
					paint.setColor(textColor);

				if (prefs.getBoolean("atr_feature", true)
						&& suggestions.get(index).getIndex() == 18) {
					paint.setColor(highlightColor);
				}

				itemOffsets[index] = x;
				if (touchX + scrollX >= x
						&& touchX + scrollX < x + itemWidth) {
					if (!scrolled && touchX != OUT_OF_BOUNDS) {
						if (canvas != null && !fixedSecond) {
							// The selector is drawn in coordinates local to the item, then the
							// translation is undone.
							canvas.translate(x, 0);
							selectorDrawable.setBounds(0, padding.top,
									itemWidth, height);
							selectorDrawable.draw(canvas);
							canvas.translate(-x, 0);
						}
						selectedSuggestion = suggestions.get(index);
						selectedIndex = index;
					}
				}
				if (canvas != null) {
					info = ellipsizeText(sugNew.toString(), paint, itemWidth,
							true);
					if (info != null)
						sugNew = info;
					// With a width of 900, two items and a 2 px separator, item 0 is centered at
					// 225, the separator sits at 450..452, and item 1 starts at 452 and is
					// centered at 677, giving a contentWidth of 902.
					canvas.drawText(sugNew, 0, sugNew.length(),
							x + itemWidth / 2, y1, paint);
					// The canvas moves to the item's right end, moves again past any separator,
					// and is then moved back by the same total, because x already includes the
					// separator width; the net translation is zero.
					canvas.translate(x + itemWidth, 0);
					if (!fixedSecond || index != 1) {
						if (!(visibleCount == 1)) {
							if (!(index == visibleCount - 1)) {
								separatorDrawable.setBounds(0, y1 - separatorOffset,
										separatorDrawable.getIntrinsicWidth(),
										separatorDrawable
												.getIntrinsicHeight());
								separatorDrawable.draw(canvas);
								canvas.translate(separatorDrawable
										.getIntrinsicWidth(), 0);
								x += separatorDrawable.getIntrinsicWidth();
							}
						}
					}
					canvas.translate(-x - itemWidth,
							0);
					x += itemWidth;
				} else {
					x += itemWidth;
				}
			}
		}
		contentWidth = x;

	}

	/**
	 * Sets expanded to true only if each checked item fits a third of the screen width, less the
	 * expand icon and 2 px, at the key text size minus 6. With a 1080 px screen and a 100 px icon,
	 * the limit is 326. Each item with index 15 or 17 lowers the limit for itself and every later
	 * item by a third of the autocorrection header width. An empty list leaves expanded unchanged.
	 * It always returns false.
	 */
	private boolean measureFit() {
		Paint tempPaint = new Paint();
		tempPaint.setTextSize(keyTextSize - 6);
		int maxWidth;
		maxWidth = (getResources().getDisplayMetrics().widthPixels - ((SuggestStrip) this
				.getParent()).getExpandIconWidth() - 2) / 3;
		for (int index = 0; index < visibleCount; index++) {
			if (suggestions.size() <= index)
				break;
			String src = suggestions.get(index).getTitle().toString();
			if (autoCorrection
					&& (suggestions.get(index).getIndex() == 17 || suggestions
							.get(index).getIndex() == 15))
				maxWidth -= (((SuggestStrip) this.getParent()).getAccHeadWidth() / 3);
			if (!textFits(src, tempPaint, maxWidth)) {
				expanded = false;
				break;
			}
			expanded = true;
		}
		return false;
	}

	/**
	 * Returns null when the text fits at one of six sizes, leaving the paint at that size for the
	 * caller. A keyTextSize of 40 tries 40, 38, 37, 36, 35 and 34. Otherwise it drops leading
	 * characters and adds an ellipsis before the remaining text, or after it in right-to-left
	 * mode, keeping the end of the word. If even one character does not fit, it returns null and
	 * the caller draws the full text at the smallest size.
	 */
	public String ellipsizeText(String text, Paint paint, int maxWidth,
			boolean pendingFixedAnnotation) {
		// Shrink the text size step by step until the text fits.
		paint.setTextSize(keyTextSize);
		if (textFits(text, paint, maxWidth)) {
			return null;
		}
		paint.setTextSize(paint.getTextSize() - 2);
		if (textFits(text, paint, maxWidth)) {
			return null;
		}
		paint.setTextSize(paint.getTextSize() - 1);
		if (textFits(text, paint, maxWidth)) {
			return null;
		}
		paint.setTextSize(paint.getTextSize() - 1);
		if (textFits(text, paint, maxWidth)) {
			return null;
		}
		paint.setTextSize(paint.getTextSize() - 1);
		if (textFits(text, paint, maxWidth)) {
			return null;
		}
		paint.setTextSize(paint.getTextSize() - 1);
		if (textFits(text, paint, maxWidth)) {
			return null;
		}
		int len = text.length();
		// Drop leading characters until the text with an ellipsis fits.
		for (int index = 0; index < len; index++) {
			if (textFits("...".substring(0, 3)
					+ text.substring(index), paint, maxWidth)) {
				if(!rtl)
					return "...".substring(0, 3)
						+ text.substring(index);
				else {
					return text.substring(index)+
							"...".substring(0, 3);
				}
			}
		}
		return null;
	}

	/**
	 * Keeps a 6 px margin and needs a strict fit; a maxWidth of 300 accepts text narrower than 294
	 * px.
	 */
	private boolean textFits(String text, Paint paint, int maxWidth) {
		return maxWidth - 6 > paint.measureText(text, 0, text.length());
	}

	public void setAutoCorrection(boolean autoCorrection) {
		this.autoCorrection = autoCorrection;
	}

	/**
	 * A null list keeps the empty list left by clearSuggestions. visibleCount is reset to 3 before
	 * measureFit so that the first three items are checked.
	 */
	public void setSuggestions(List<DisplayItem> suggestions,
			boolean completions, boolean typedWordValid, int mode) {
		clearSuggestions();
		Resources r = getResources();

		visibleCount = 3;
		if (suggestions != null) {
			this.suggestions = new ArrayList<DisplayItem>(suggestions);
			measureFit();
		}
		updateColors();
		applyTypeface();
		actionMode = mode;
		// For right-to-left suggestions in mode 0 the scroll reset is only flagged; in every other
		// case the view scrolls back to the start at once.
		if (rtl && actionMode == 0) {
			pendingScrollReset = true;
		} else {
			scrollTo(0, getScrollY());
			scrollPosition = 0;
		}
		SuggestStrip container = ((SuggestStrip) getParent());
		container.setExpandVisibility(mode);
		// A drawing pass without a canvas updates accActive, accString and selection before the
		// container's updateAccVisibility runs below.
		onDraw(null);
		invalidate();	
		container.updateAccVisibility();
		container.requestLayout();
		invalidate();
	}

	public void clearSuggestions() {		
		suggestions = EMPTY_SUGGESTIONS;
		touchX = OUT_OF_BOUNDS;
		selectedSuggestion = null;
		selectedIndex = -1;
		fixedSecond = false;
		this.invalidate();
		Arrays.fill(itemOffsets, 0);
	}


	/**
	 * Uses the selection found by the last drawing pass, not the current touch position. A
	 * selection in a non-zero mode does nothing; with no selection, modes 3, 4 and 6 open
	 * settings, a store page or an update dialog.
	 */
	public void handleSelection() {
		if (selectedSuggestion != null) {
			if (fixedSecond) {
				clearSuggestions();
			} else if (actionMode == 0) {
				if (!frameworkSuggestionState)
					ime.commitKeyInputSimple(selectedIndex, selectedSuggestion);
				else
					ime.commitFrameworkSuggestion(selectedIndex,
							selectedSuggestion);

				// Dropping the list after a commit stops onDraw from drawing the committed items
				// until new suggestions arrive.
				selectedSuggestion = null;
				suggestions = null;

			}
		} else if (actionMode == 3) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(ime);
			// Settings open only after both the EULA and the license have been accepted; otherwise
			// the matching dialog is shown instead.
			boolean eulaAccepted = prefs.getBoolean("eula.accepted", false);
			if (!eulaAccepted) {
				KPTAdaptxtIMESettings.showEula(this.context, false);
			} else if (!prefs.getBoolean(PrefKeys.KEY_LICENSE_ACCEPTED, false)) {			
				KPTAdaptxtIMESettings.showLicense(this.context);			
			} else {
					Intent intent = new Intent(ime, KPTAddonManager.class);
					intent.putExtra("show_tab_key", 0);
					// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
					// context that is not an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ime.setKeyboardVisible(false);
					ime.startActivity(intent);
				
			}
		} else if (actionMode == 4) {
			Intent goToMarket = new Intent();
			goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				goToMarket.setData(Uri
						.parse("market://details?id=com.example.keyboard.beta"));
				ime.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				goToMarket
						.setData(Uri
								.parse("http://play.google.com/store/apps/details?id=com.example.keyboard.beta"));
				ime.startActivity(goToMarket);
			}
		} else if (actionMode == 6) {
			ime.showUpdateDialog();
		}
	}

	public void cleanup() {
	}

	final void resetSelection() {
		touchX = OUT_OF_BOUNDS;
		invalidate();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cleanup();
	}

	/**
	 * Values set here are overwritten at the start of the next drawing pass.
	 */
	public void setIsAcc(boolean result) {
		accActive = result;
	}

	public boolean getAccActive() {
		return accActive;
	}

	public void setAccString(String s) {
		accString = s;
	}

	public CharSequence getAccString() {
		return accString;
	}

	public void setAccWidth(int width) {
		accWidth = width;
	}

	public void setRTL(boolean param) {
		rtl = param;
		
	}
	
	public boolean isRtl(){
		return rtl;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Request a full layout once the view has a width.
		if (pendingLayout && ime != null && getWidth() != 0) {
			// The flag is cleared before requesting, so a full layout is requested only once per
			// setPendingLayout(true).
			pendingLayout = false;
			ime.requestLayoutAll();
		}
	}

	public void setPendingLayout(boolean result) {
		pendingLayout = result;
	}

	/**
	 * Update colors as it has a different color for the selected theme.
	 */

	private void updateColors() {		if (theme == null)
			return;
		// The expand icon is refreshed from the theme each time colors are updated, including once
		// per drawn item.
		expandIcon = theme.getExpandIcon();

		// Theme resource colors are used only for a built-in theme whose expand icon is not -1;
		// otherwise entries 4 and 1 of customColors are used.
		if (!theme.customTheme && expandIcon != -1) {
			textColor = theme.getThemeResources().getColor(theme.textColorId);
			highlightColor = theme.getThemeResources().getColor(theme.highlightColorId);
		} else {
			textColor = theme.customColors[4];
			highlightColor = theme.customColors[1];
		}

		modePaint.setColor(textColor);
	}

	public void setPvtModeOnOff(boolean on) {
		if (ime != null)
			ime.setPrivateMode(on);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int parentHeight = ((SuggestStrip) this.getParent()).getHeight();
		// The view is never measured shorter than the parent strip's current height, which is 0
		// before the parent's first layout.
		height = Math.max(height, parentHeight);
		setMeasuredDimension(width, height);
	}

	protected void updateOrientation() {
		int orientation = getResources().getConfiguration().orientation;
		// Orientations other than portrait and landscape leave the previous value.
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			landscape = false;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			landscape = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Has no effect until setTheme has been called. It rebuilds textPaint at the keytextsize
	 * dimension, but ellipsizeText resets each drawn item to keyTextSize anyway; modePaint keeps
	 * its size.
	 */
	public void applyTheme(Context context, int expandIcon) {
		if (theme == null)
			return;
		 this.expandIcon = expandIcon;

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		suggestionModeStrings = context.getResources().getStringArray(
				R.array.suggestion_mode_strings);
		selectorDrawable = getResources().getDrawable(
				R.drawable.list_selector_background_pressed);
		textColor = theme.getThemeResources().getColor(theme.textColorId);
		highlightColor = theme.getThemeResources().getColor(theme.highlightColorId);
		textPaint = new Paint();
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textSize = getResources().getDimension(R.dimen.keytextsize);
		textPaint.setTextSize(textSize);
		textPaint.setStrokeWidth(0f);
		textPaint.setTextAlign(Paint.Align.CENTER);

		applyTypeface();

		// Unlike the constructor, the horizontal fading edge is turned on here.
		this.setHorizontalFadingEdgeEnabled(true);
		this.setWillNotDraw(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		setPendingLayout(false);

		updateOrientation();
	}

	/**
	 * Prefixes "+" to the title of the last item, so the list must be non-null and non-empty.
	 */
	public void setATRSuggestion() {
		String title = "+"
				+ suggestions.get(suggestions.size() - 1).getTitle();
		suggestions.get(suggestions.size() - 1).setTitle(title);
	}

	/**
	 * Consumes every event. The touch x is stored before the action is handled, so the invalidate
	 * triggered by each event runs a drawing pass that reselects the item under the finger.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ime.closeKeyboardPopup();
		final int action = event.getAction();
		touchX = (int) event.getX();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			pressed = false;
			longPressFired = false;
			
			hideCandidates();
		
		    // In mode 0, a message is posted 300 ms after touch-down; releasing the finger removes
		    // it.
		    if(actionMode == 0) {
		    	handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_CANDIDATE), 300);
		        invalidate();                    
		    }
			break;
		case MotionEvent.ACTION_UP:
			// A release selects only if neither longPressFired nor pressed was set during the
			// gesture; the selection is handled before resetSelection clears touchX.
			if (!longPressFired && !pressed) {
				handleSelection();
			}
			handler.removeMessages(MSG_SHOW_CANDIDATE);
			selectedIndex = -1;
			resetSelection();
			cleanup();
			lastTouchX = -1;
			requestLayout();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int)event.getX();
			// Moves within 5 px of lastTouchX do not restart the timer; with lastTouchX at 100, x
			// = 103 is ignored and x = 105 restarts it.
			if(deltaX > (lastTouchX -5)  && deltaX < (lastTouchX+5)){
				
			}else{
				lastTouchX = (int)event.getX();
				if(actionMode == 0){
					handler.removeMessages(MSG_SHOW_CANDIDATE);
					handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_CANDIDATE), 300);    
				}
			}
			invalidate();
			break;
		}

		return true;
	}

	public void setupTouchListener() {

		setOnTouchListener(this);
	}

	/**
	 * The theme must not be null, since its context is read at once.
	 */
	public void setTheme(KPTAdaptxtTheme theme) {
		this.theme = theme;
		themeResources = this.theme.getThemeContext().getResources();
		this.expandIcon = theme.getExpandIcon();
	}

	/**
	 * Also passes the theme to the expanded list so that both views use the same typeface.
	 */
	public void applyTypeface() {
		if (this.theme == null)
			return;
		textPaint.setTypeface(theme.getTypeface());
		modePaint.setTypeface(theme.getTypeface());
		if (this.candidateView != null) {
			this.candidateView.setTheme(theme);
			this.candidateView.updateTypeface();
		}
		invalidate();
	}

	public void setExpandView(final CandidateView viewContainer) {
		this.candidateView = viewContainer;

	}

	/**
	 * what code of the message posted to handler in onTouch.
	 */
	private static final int MSG_SHOW_CANDIDATE = 3;
	/**
	 * Stored in touchX when no touch should select or highlight an item.
	 */
	private static final int OUT_OF_BOUNDS = -1;

	public CandidateView getCandidateView() {
		return candidateView;
	}

	/** Draws the suggestions again. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

}
