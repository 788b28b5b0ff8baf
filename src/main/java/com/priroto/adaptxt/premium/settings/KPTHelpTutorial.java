/*
 * Runs a seven-page swipeable tutorial in a full-screen activity, where each page pairs an image,
 * a title, a scrollable description and an "(n/7)" counter. Horizontal flings, caught by a
 * GestureDetector that is fed from dispatchTouchEvent, and clicks on the left and right arrows
 * both move currentPage within bounds and then call showNextPage or showPreviousPage. Those
 * methods read currentPage to pick the content, set the arrow states and start a slide-in
 * animation. D-pad keys only move focus between the arrows and the cancel button. Cancel, the back
 * key or any loss of window focus closes the activity.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import app.core.NextPageScrollTask;
import app.core.PreviousPageScrollTask;
import app.core.TutorialTouchListener;

public class KPTHelpTutorial extends Activity implements View.OnClickListener {
	private ImageView bodyImage, rightArrow, leftArrow;
	private Button cancelButton;
	private TextView helpTitle, pageCounter, tutorTitle, tutorDescription;
	private GestureDetector gestureDetector;
	/**
	 * The page on screen, counted from 1; flings and clicks keep it within 1..pageCount before
	 * calling the show methods.
	 */
	int currentPage = 1;
	/**
	 * The show methods' switches cover exactly pages 1 to 7, and they and onKeyDown also compare
	 * against a literal 7, so changing this value needs matching changes there.
	 */
	private int pageCount = 7;
	private RelativeLayout footer;
	private LinearLayout page;
	private ScrollView descriptionScroll;
	View.OnTouchListener touchListener;
	/**
	 * Set by onFling and cleared at the end of each show method, so a swipe skips the pressed
	 * highlight that an arrow click puts on the arrow.
	 */
	private boolean isFlinging;

	/**
	 * Static accessor that takes the activity explicitly, so code outside this class can reach the
	 * private description scroll view.
	 */
	public static ScrollView getDescriptionScroll(KPTHelpTutorial kptHelpTutor) {
		return kptHelpTutor.descriptionScroll;
	}

	public static GestureDetector getGestureDetector(KPTHelpTutorial kptHelpTutor) {
		return kptHelpTutor.gestureDetector;
	}

	/**
	 * The superclass dispatches to the views first, so the buttons and the scroll view still get
	 * the event. The gesture detector then sees every touch, including ones a child consumed, and
	 * its result is returned in place of the dispatch result.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * Turns horizontal swipes into page changes; it returns false on every path, so the page
	 * change is its only effect.
	 */
	class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.view.GestureDetector.SimpleOnGestureListener#onFling(android
		 * .view.MotionEvent, android.view.MotionEvent, float, float)
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A swipe that drifts more than 125 px vertically is rejected and leaves the page
				// unchanged.
				if (Math.abs(e1.getY() - e2.getY()) > 125)
					return false;

				isFlinging = true;
				// A leftward move of over 60 px at over 100 px/s advances the page. For example, a
				// start x of 300 and an end x of 200 gives 100 > 60, so page 3 becomes 4. On page
				// 7 nothing happens.
				if (e1.getX() - e2.getX() > 60 && Math.abs(velocityX) > 100) {
					if (currentPage < pageCount) {
						currentPage += 1;
						showNextPage();
					}
				} else if (e2.getX() - e1.getX() > 60 && Math.abs(velocityX) > 100) {
					if (currentPage > 1) {
						currentPage -= 1;
						showPreviousPage();
					}
				}
			} catch (Exception localException) {
			}
			return false;
		}

	}

	/**
	 * Must run from onCreate before anything else, because requestFeature has to come before
	 * setContentView and every view field used later is looked up here.
	 */
	private void initViews() {

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_tutorialpage);

		page = (LinearLayout) findViewById(R.id.page);

		helpTitle = (TextView) findViewById(R.id.help_title);
		pageCounter = (TextView) findViewById(R.id.help_sub_title);
		tutorTitle = (TextView) findViewById(R.id.tutor_title);
		bodyImage = (ImageView) findViewById(R.id.help_body_image);
		footer = (RelativeLayout) findViewById(R.id.help_main_footer);
		tutorDescription = (TextView) findViewById(R.id.tutor_description);
		tutorDescription.setMovementMethod(new ScrollingMovementMethod());
		descriptionScroll = (ScrollView) findViewById(R.id.tutor_description_scrollview);

		helpTitle.setText(R.string.UI_STRING_TUTORIAL_HEADER_1_300);

		// The detector drives FlingGestureListener and receives events from dispatchTouchEvent and
		// onTouchEvent.
		gestureDetector = new GestureDetector(new FlingGestureListener());
		touchListener = new TutorialTouchListener(this);

		leftArrow = (ImageView) findViewById(R.id.help_left_arrow_button);
		cancelButton = (Button) findViewById(R.id.help_cancel_button);
		rightArrow = (ImageView) findViewById(R.id.help_right_arrow_button);
		leftArrow.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rightArrow.setOnClickListener(this);

		// A new instance starts at 1, so this sets up page 1 directly, without the slide animation
		// that the show methods start.
		if (currentPage == 1) {
			leftArrow.setEnabled(false);
			leftArrow.setPressed(false);
			rightArrow.setEnabled(true);
			rightArrow.setPressed(false);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.location_based_suggestions));
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_1_300);
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_1_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
		}
		// When a hardware keyboard is reported, focus starts on the right arrow, so onKeyDown's
		// focus-based switch has a control to start from.
		if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS) {

			tutorTitle.setFocusable(false);
			rightArrow.requestFocus();
			rightArrow.setFocusable(true);

		}
	}

	/**
	 * Maps the focused control to its view id for onKeyDown's switch. The value -1 matches no case
	 * there, so the key goes to the default handler.
	 */
	private int getFocusedButtonId() {

		if (leftArrow.isFocused()) {

			return leftArrow.getId();
		} else if (rightArrow.isFocused()) {
			return rightArrow.getId();
		} else if (cancelButton.isFocused()) {
			return cancelButton.getId();
		} else {
			return -1;
		}

	}

	/**
	 * D-pad left and right move focus among the left arrow, the cancel button and the right arrow
	 * by toggling focusability and swapping a pressed-style background; this method never changes
	 * the page itself. Any key that arrives while one of those three controls has focus returns
	 * true, including keys the inner switch ignores.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back calls finish but does not return, so the focus switch below still runs for the back
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}
		switch (getFocusedButtonId()) {

		case R.id.help_left_arrow_button:

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Making both arrows unfocusable holds focus on cancel, so the next D-pad press is
				// handled by the cancel case.
				leftArrow.setFocusable(false);
				rightArrow.setFocusable(false);
				leftArrow.setBackgroundResource(0);
				cancelButton.setFocusable(true);
				cancelButton.requestFocus();
				cancelButton.setBackgroundResource(R.drawable.list_selector_background_pressed);

				break;

			}
			return true;
		case R.id.help_cancel_button:

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// On page 1 the left arrow is disabled, so focus stays on cancel.
				if (currentPage != 1) {
					cancelButton.setFocusable(false);
					cancelButton.setBackgroundResource(0);
					cancelButton.setBackgroundColor(Color.GRAY);
					leftArrow.setFocusable(true);
					leftArrow.requestFocus();
					leftArrow.setBackgroundResource(R.drawable.list_selector_background_pressed);
					rightArrow.setBackgroundResource(0);
				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// On the last page the right arrow is disabled, so focus stays on cancel.
				if (currentPage != 7) {
					cancelButton.setFocusable(false);
					cancelButton.setBackgroundResource(0);
					cancelButton.setBackgroundColor(Color.GRAY);
					rightArrow.setFocusable(true);
					rightArrow.requestFocus();
					rightArrow.setBackgroundResource(R.drawable.list_selector_background_pressed);
					leftArrow.setBackgroundResource(0);
				}
				break;

			}

			return true;

		case R.id.help_right_arrow_button:

			switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_LEFT:
				leftArrow.setFocusable(false);
				rightArrow.setFocusable(false);
				rightArrow.setBackgroundResource(0);
				cancelButton.setFocusable(true);
				cancelButton.requestFocus();
				cancelButton.setBackgroundResource(R.drawable.list_selector_background_pressed);
				break;

			}
			return true;

		default:

			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * Renders currentPage, which the caller has already advanced, with a slide-in from the right.
	 * Page 7 disables the right arrow and clears the page animation before its case starts the
	 * animation again.
	 */
	private void showNextPage() {

		// Sets the duration to 500 ms, overriding whatever the animation resource defines.
		Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
		outAnimation.setDuration(500);

		bodyImage.setVisibility(View.VISIBLE);

		// Posted, so the task runs on the UI thread after this method has set the new page text.
		descriptionScroll.post(new NextPageScrollTask(this));

		if (currentPage == 1) {
			leftArrow.setEnabled(false);
			leftArrow.setPressed(false);
		} else {
			leftArrow.setEnabled(true);
			leftArrow.setPressed(false);
		}

		if (currentPage == 7) {
			rightArrow.setPressed(false);
			rightArrow.setEnabled(false);
			page.clearAnimation();
		} else if (!isFlinging) {
			rightArrow.setEnabled(true);
			rightArrow.setPressed(true);
		}

		// Each case sets the drawable, title, description and counter, then starts the animation.
		// For example, page 3 shows the dismiss_key image with the counter "(3/7)".
		switch (currentPage) {
		case 1:
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.location_based_suggestions));
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_1_300);
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_1_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		case 2:
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.application_based_suggestion));
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_2_300);
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_2_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		case 3:
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.dismiss_key));
			tutorTitle.setText(R.string.UI_STRING_SETTINGS_ITEM_1_300);
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_3_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;	
		case 4:
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_custumisation));
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_4_300);
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_4_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		case 5:
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_5_300);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.atr));
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_5_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		case 6:
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_6_300);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.gesture_shortcuts));
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_6_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		case 7:
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_7_300);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.twelve_key));
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_7_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		}
		// Reset here so that only the page change triggered by a fling skips the pressed
		// highlight.
		isFlinging = false;
	}

	/**
	 * Mirror of showNextPage for a currentPage the caller has already moved back, sliding in from
	 * the left. The right arrow is re-enabled unconditionally, since stepping back always leaves
	 * at least one page ahead.
	 */
	private void showPreviousPage() {
		Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
		outAnimation.setDuration(500);

		bodyImage.setVisibility(View.VISIBLE);

		rightArrow.setEnabled(true);
		rightArrow.setPressed(false);

		if (currentPage == 1) {
			leftArrow.setEnabled(false);
			leftArrow.setPressed(false);
		} else if (!isFlinging) {
			leftArrow.setEnabled(true);
			leftArrow.setPressed(true);
		}

		descriptionScroll.post(new PreviousPageScrollTask(this));

		switch (currentPage) {

		case 1:
			tutorTitle.setText(R.string.UI_STRING_MENU_ITEM_7_300);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.location_based_suggestions));
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_1_300);
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_1_300);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			tutorTitle.scrollTo(0, 0);
			page.startAnimation(outAnimation);

			break;
		case 2:
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.application_based_suggestion));
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_2_300);
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_2_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		case 3:
			tutorTitle.setText(R.string.UI_STRING_SETTINGS_ITEM_1_300);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.dismiss_key));
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_3_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		case 4:
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_4_300);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_custumisation));
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_4_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");

			page.startAnimation(outAnimation);

			break;
		case 5:
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_5_300);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.atr));
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_5_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		case 6:
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_6_300);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.gesture_shortcuts));
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_6_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		case 7:
			tutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_7_300);
			bodyImage.setImageDrawable(getResources().getDrawable(R.drawable.twelve_key));
			tutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_7_300);
			tutorTitle.scrollTo(0, 0);
			pageCounter.setText("(" + currentPage + "/" + pageCount + ")");
			page.startAnimation(outAnimation);
			break;
		}
		isFlinging = false;
	}

	/**
	 * Any loss of window focus, such as another window coming to the front, closes the tutorial.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			finish();
		}
	}

	/**
	 * Arrow clicks clamp currentPage to 1..pageCount before redrawing, so a click at either end
	 * redraws the same page. For example, the right arrow on page 7 keeps 7 and runs showNextPage
	 * again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_left_arrow_button:
			currentPage = currentPage > 1 ? currentPage - 1 : currentPage;
			showPreviousPage();
			break;
		case R.id.help_cancel_button:
			finish();

			break;
		case R.id.help_right_arrow_button:
			currentPage = currentPage < pageCount ? currentPage + 1 : currentPage;
			showNextPage();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
