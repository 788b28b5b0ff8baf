/*
 * Draws suggestions as a grid of three items per row, skipping the first two entries (three when
 * the controller is expanded) and never looking past entry fifteen. onDraw also does hit-testing:
 * it marks the item under the last touch point as pressedSuggestion. onTouch records the point,
 * invalidates so the next draw finds the pressed item, and on release commits it through ime and
 * hides the grid. setTheme, setService, setCandidateView and setCandidateContainer must run before
 * the first draw or touch, because theme and candidateController are dereferenced without null
 * checks.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import java.util.List;

public class CandidateView extends View implements View.OnTouchListener {

	KPTAdaptxtIME ime;
	private boolean legacyApi;
	private SuggestStrip container;
	SuggestionView candidateController;

	private SharedPreferences preferences;
	private List<DisplayItem> suggestions;
	private int anchorRow;
	private Paint paint;
 
	private int candidateColor;
	/**
	 * Cache of measured widths per suggestion index; a nonzero entry is reused without measuring
	 * again.
	 */
	private int[] itemWidths = new int[32];
	private int[] itemFlags = new int[32];
	
	private KPTAdaptxtTheme theme;
	private Drawable bgDrawable;

	private Drawable separatorDrawable;
	private int minItemWidth;
	private Rect padding;
	private int yOffset;
	private int xOffset;
	private Context context;
	
	/**
	 * -1 means no active touch; no cell starts at a negative x, so nothing is marked as pressed.
	 */
	private int touchX = -1;
	private int touchY;
	
	// When set, releasing the touch does not commit the pressed suggestion.
	boolean touchCancelled = false;
	
	/**
	 * Index into suggestions of the item found under the touch during the last draw; set to -1 on
	 * release.
	 */
	int pressedIndex;
	DisplayItem pressedSuggestion;
	/**
	 * X of the touch that last restarted the 300 ms timer; -1 between gestures.
	 */
	int lastTouchX = -1;

	/**
	 * Gets message 1, posted 300 ms after a press or after a move of 5 px or more.
	 */
	Handler handler = new CandidateTouchHandler(this);

	boolean frameworkSuggestions;

	/**
	 * @param context Activity we're attached to
	 * @param attrs Styles
	 */
	public CandidateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER); 
		paint.setTextSize(20);
		paint.setStrokeWidth(0);
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		registerTouchListener();
		this.legacyApi = false;
		// At ICE_CREAM_SANDWICH and below, onDraw takes the clip-and-restore drawing path.
		if (Build.VERSION.SDK_INT <=  Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			this.legacyApi = true;
		}
	}

	/**
	 * Update internal flag for framework suggestions
	 * 
	 * @param flag Whether the state should be enabled/disabled
	 */
	public void setFrameWorkSuggestionState(boolean flag) {
		frameworkSuggestions = flag;
	}

	@Override
	protected void onDraw(Canvas canvas){
		// With a null canvas only the layout pass runs: widths and offsets are computed, but
		// nothing is painted and pressedSuggestion is left as it was.
		if (canvas != null) {
			super.onDraw(canvas);
		}

		int maxSuggestions = 0;
		if (suggestions != null){
			maxSuggestions = (suggestions.size() > 15) ? 15 : suggestions.size();
		}
		
		xOffset = 0;
		 
		// 50 dp in pixels, e.g. 100 px at density 2.
		minItemWidth = (int) (50*getResources().getDisplayMetrics().density);
		// Each column is a third of the view width, e.g. 240 px on a 720 px view.
		final int maxItemWidth = getWidth()/3;
		
		// The background padding is read once and then cached.
		if (padding == null){
			padding = new Rect(0,0,0,0);
			if (getBackground()!=null) {
				getBackground().getPadding(padding);				
			}
		}

		int row = -1, linecount = 0;
		yOffset = 0;
		int elmCount = 2;
		if (candidateController.expanded) {
			elmCount = 3;
		}
			 
		// In mode -1 the text color comes from theme.customColors[4] instead of a theme resource.
		if (theme.getMode() == -1){
			candidateColor = theme.customColors[4];
		} else {
			candidateColor = theme.getResources().getColor(theme.colorRes);	
		}
		
		int voffset = 0;
		// In mode -1 each row ends one pixel lower than its quarter-height slot.
		if (theme.getMode() == -1){
			voffset = 1;
		}
		
		paint.setTypeface(theme.getTypeface());
		if (canvas != null) {
			pressedSuggestion = null;
		}
		for (int i=elmCount; i < maxSuggestions; i++) {
			CharSequence title = suggestions.get(i).getTitle();
			if (title == null) {
				continue;
			}
			
			if (theme.getMode() == -1 && theme.customColors[5] != -1)
			{
				bgDrawable = new ColorDrawable(theme.customColors[5]);
			} else {
				bgDrawable = theme.getResources().getDrawable(theme.backgroundRes);
			}
			
			separatorDrawable = theme.getResources().getDrawable(theme.separatorRes);
			separatorDrawable.setVisible(true, true);
			paint.setColor(candidateColor);
			
			// With atr_feature on (the default), an item whose getIndex() is 18 is drawn in a
			// separate recommended color.
			if (preferences.getBoolean("atr_feature", true)) {
				if (suggestions.get(i).getIndex() == 18) {
					int rec = 0;
					if (theme.getMode() == -1) {
						rec = theme.customColors[1];
					} else {
						rec = getResources().getColor(R.color.candidate_recommended_dk_fk);
					}
					paint.setColor(rec);
				}
			}

			final int itemWidth;
			if (itemWidths[i] != 0) {
				itemWidth = itemWidths[i];
			} else {
				itemWidth = (int)paint.measureText(title, 0, title.length());
				int itemSize = Math.max(minItemWidth, itemWidth + 10);
				itemWidths[i] = itemSize;
			}

			// Three items per row
			if (linecount%3==0){
				// yOffset is the bottom edge of the current row: with height 200 and voffset 0,
				// rows end at 50, 100 and 150.
				row++;
				yOffset += (getHeight()/4) + voffset;
				xOffset = 0;
				linecount = 0;
			}
			linecount++;

			// Mark the item under the touch point as pressed
			if ((touchX >= xOffset) && (touchX < xOffset + maxItemWidth) && (touchY != -1)) {
				if (canvas != null) {
					// touchY / (height/4) gives the touched row, e.g. touchY 120 at height 200
					// gives row 2.
					if (row == touchY/(getHeight()/4)) {
						pressedSuggestion = suggestions.get(i);
						pressedIndex = i;
						bgDrawable = getResources().getDrawable(R.drawable.list_selector_background_pressed);
					}
				}
			}
			
			itemFlags[i] = 0;

			if (canvas != null) {
				if (this.legacyApi){
					// The legacy path clips to the cell and restores the canvas so that the clip
					// does not affect the following cells.
					Rect bounds = bgDrawable.getBounds();
					bounds.left = xOffset;
					bounds.top =  (yOffset-(getHeight()/4)) ;
					bounds.right = xOffset + (getWidth()/3);
					bounds.bottom = yOffset;
					canvas.save();
					canvas.clipRect(xOffset, (yOffset-(getHeight()/4) ),xOffset + (getWidth()/3), yOffset);
					bgDrawable.setBounds(bounds);
					bgDrawable.draw(canvas);
					canvas.restore();
				} else {
					bgDrawable.setBounds(xOffset, (yOffset-(getHeight()/4) ), xOffset + (getWidth()/3), yOffset);
					bgDrawable.draw(canvas);
				}
				CharSequence ellipTitle = candidateController.ellipsizeText(title.toString(), paint, maxItemWidth, false);
				if (ellipTitle != null){
					title = ellipTitle;
				}
				// Text is centered in the column, with its baseline a third of a row height above
				// the cell's bottom.
				canvas.drawText(title, 0,title.length(),xOffset + (maxItemWidth/2), yOffset -((getHeight()/4)/3), paint);
				// Shifts to the column's right edge, draws the separator there, then shifts back
				// so later cells use absolute coordinates; the separator width is also added to
				// xOffset.
				canvas.translate(xOffset + maxItemWidth, 0);
				separatorDrawable.setBounds(0, (yOffset-(getHeight()/4)), separatorDrawable.getIntrinsicWidth(), yOffset);
				separatorDrawable.draw(canvas);
				canvas.translate(separatorDrawable.getIntrinsicWidth(), 0);
				xOffset = xOffset + separatorDrawable.getIntrinsicWidth();
				canvas.translate(-(xOffset + maxItemWidth), 0);
			}

			xOffset = xOffset + (getWidth()/3);
		}
	}

	public void setSuggestion(List<DisplayItem> suggestions){
		this.suggestions = suggestions;
		invalidate();
	}

	final void resetTouch() {
		touchX = -1;
		invalidate();
	}

	void setAnchorRow(int row) {
		this.anchorRow = row;
	}

	public void hideContainer() {
		candidateController.candidateView.setVisibility(View.GONE);
	}

	public void commitPressedSuggestion() {
		if (pressedSuggestion != null) {
			// A missing controller or an active frameworkSuggestionState routes the commit through
			// commitSuggestionDirect.
			if ((candidateController != null) && (!candidateController.frameworkSuggestionState)) {
				ime.commitSuggestion(pressedIndex, pressedSuggestion);
			} else {
				ime.commitSuggestionDirect(pressedIndex, pressedSuggestion);					
			}
			pressedSuggestion = null;
			hideContainer();
			container.updateExpandIcon(theme.getMode());
		}
	}

	public void setCandidateContainer(SuggestStrip container) {
		this.container = container;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Coordinates are stored for every action so that the draw triggered by invalidate can
		// hit-test them.
		touchX = (int)event.getX();
		touchY = (int)event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchCancelled = false;
			// There is no break here, so a press also runs the move logic below.
			handler.sendMessageDelayed(handler.obtainMessage(1), 300);
		case MotionEvent.ACTION_MOVE:
			int x = (int)event.getX();
			// Moves within 5 px keep the pending timer: with lastTouchX 100, x 104 keeps it and x
			// 106 restarts it.
			if (x > lastTouchX - 5 && x < lastTouchX + 5) {
			} else {
				lastTouchX = (int)event.getX();
				handler.removeMessages(1);
				handler.sendMessageDelayed(handler.obtainMessage(1), 300);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A dismissHint call during the gesture blocks the commit.
			if (!touchCancelled) {
				if (pressedSuggestion != null){
					commitPressedSuggestion();
				}
			}
			handler.removeMessages(1);
			pressedIndex = -1;
			resetTouch();
			lastTouchX = -1;
			// The grid is hidden on every release, even when nothing was committed.
			candidateController.cleanup();
			this.requestLayout();
			candidateController.hideCandidates();
			break;			
		}
		return true;
	}

	public void registerTouchListener() {
		setOnTouchListener(this);
	}

	public void updateTypeface() {
		paint.setTypeface(theme.getTypeface());
	}

	public void setCandidateView(SuggestionView candidateController) {
		this.candidateController = candidateController;
	}

	public void setService(KPTAdaptxtIME ime) {
		this.ime = ime;
	}

	public void setTheme(KPTAdaptxtTheme theme) {
		this.theme = theme;
		if (theme.getMode() == -1){
			paint.setTypeface(theme.getTypeface());
		} else {
			paint.setTypeface(Typeface.DEFAULT);
		}
	}

	/** Drops the pressed suggestion and closes the grid (the strip's dismiss head was tapped). */
	public void dismissHint(int code) {
		// The code argument is ignored.
		touchCancelled = true;
		pressedSuggestion = null;
		if (candidateController != null) {
			candidateController.hideCandidates();
		}
	}
}
