/*
 * Drives the help tutorial, the recommend pane, the like page's web view, the share dialog and the
 * glide pane as activities under Robolectric, and asserts on what each one shows or starts. A test
 * writes the preferences a screen depends on and then builds the screen, and it builds a new
 * instance whenever it changes a flag, so the new state is read. Each getNextStartedActivity call
 * consumes one recorded launch, so every click that starts something is followed by exactly one
 * read.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The tutorial, the recommend pane, the like page, sharing and the glide pane. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpRecommendTest {

	/**
	 * The test application's default preferences, which are the same store the screens read;
	 * commit is used so a write is stored before the next activity is built.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Joins the tutorial's counter subtitle and its page title with a space, for example "(3/7) "
	 * followed by the third page's title, so one string checks both the position and the content.
	 */
	private static String page(KPTHelpTutorial t) {
		return ((TextView) t.findViewById(R.id.help_sub_title)).getText() + " "
				+ ((TextView) t.findViewById(R.id.tutor_title)).getText();
	}

	/**
	 * Sends a down, move and up at y 300 over 40 ms, with the move halfway between the two x
	 * values; the test expects 400 to 100 to go forward a page and 100 to 400 to go back.
	 */
	private static void swipe(KPTHelpTutorial t, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void tutorialPagesTurnByArrowsAndSwipes() {
		// setup() takes the activity through create, start and resume, so the first page is
		// already in place.
		KPTHelpTutorial t = Robolectric.buildActivity(KPTHelpTutorial.class).setup().get();
		assertEquals("(1/7) " + t.getString(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_1_300), page(t));
		// The first page has no page before it, so the left arrow is disabled.
		assertFalse(t.findViewById(R.id.help_left_arrow_button).isEnabled());

		t.findViewById(R.id.help_right_arrow_button).performClick();
		t.findViewById(R.id.help_right_arrow_button).performClick();
		assertEquals("(3/7) " + t.getString(R.string.UI_STRING_SETTINGS_ITEM_1_300), page(t));
		t.findViewById(R.id.help_left_arrow_button).performClick();
		assertEquals("(2/7) " + t.getString(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_2_300), page(t));

		swipe(t, 400, 100);
		assertEquals("(3/7) " + t.getString(R.string.UI_STRING_SETTINGS_ITEM_1_300), page(t));
		swipe(t, 100, 400);
		assertEquals("(2/7) " + t.getString(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_2_300), page(t));

		// From page 2, five clicks reach the last page and three more are extra; the counter still
		// reads 7/7, so the right arrow stops at the end.
		for (int i = 0; i < 8; i++) {
			t.findViewById(R.id.help_right_arrow_button).performClick();
		}
		assertEquals("(7/7) " + t.getString(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_7_300), page(t));
		assertFalse(t.findViewById(R.id.help_right_arrow_button).isEnabled());

		// Cancel finishes the tutorial activity.
		t.findViewById(R.id.help_cancel_button).performClick();
		assertTrue(t.isFinishing());
	}

	@Test
	public void recommendRowsOpenLikePageShareAndStore() {
		KPTPrefsRecommend rec = Robolectric.buildActivity(KPTPrefsRecommend.class).setup().get();
		// clickRow finds the row by its preference key, here "Like", and taps it.
		SettingsTestSupport.clickRow(rec, "Like");
		assertEquals(KPTLikeActivity.class.getName(),
				shadowOf(rec).getNextStartedActivity().getComponent().getClassName());

		SettingsTestSupport.clickRow(rec, "Share");
		// The share is wrapped in a chooser, so the send intent itself is read from the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(rec).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text ends with this package's store id, so the link it carries points at this
		// app.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.priroto.adaptxt.premium"));

		// Feedback needs a ready engine; without a store app it only tells the user so.
		assertFalse(rec.findPreference("write_feedback").isEnabled());
		// The flag is set and then a new pane is built, because the old instance keeps its
		// feedback row disabled.
		prefs.edit().putBoolean("core_initialized", true).commit();
		rec = Robolectric.buildActivity(KPTPrefsRecommend.class).setup().get();
		SettingsTestSupport.clickRow(rec, "write_feedback");
		// With no store package installed, the feedback row shows the android_market_app_unav
		// toast and starts nothing.
		assertEquals(rec.getString(R.string.android_market_app_unav), ShadowToast.getTextOfLatestToast());

		// Installing a PackageInfo with the store's package name makes the shadow package manager
		// report the store as present, so the same row now opens a market details URI for this
		// package.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(rec.getPackageManager()).installPackage(store);
		SettingsTestSupport.clickRow(rec, "write_feedback");
		assertEquals("market://details?id=com.priroto.adaptxt.premium",
				shadowOf(rec).getNextStartedActivity().getDataString());
	}

	@Test
	public void likePageShowsProgressAndBackClosesItsPopupFirst() {
		KPTLikeActivity like = Robolectric.buildActivity(KPTLikeActivity.class).setup().get();
		WebView web = like.findViewById(R.id.likewebview);
		// The page is loaded during setup, before the test fires any client callback by hand.
		assertEquals("https://keyboard.example/live/androidview/", shadowOf(web).getLastLoadedUrl());

		// Robolectric's web view fetches nothing, so the test calls the client's callbacks itself
		// to play through the page's life.
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://keyboard.example/live/", null);
		Dialog progress = ShadowDialog.getLatestDialog();
		// A redirect: the page starts again before it finished.
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://keyboard.example/live/androidview/", null);
		// A second start before the first one finishes reuses the progress dialog that is already
		// showing and does not open another.
		assertEquals(progress, ShadowDialog.getLatestDialog());
		assertTrue(progress.isShowing());
		// The web view stays hidden while the progress dialog is up and is shown again when the
		// page finishes.
		assertEquals(View.INVISIBLE, web.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://keyboard.example/live/androidview/");
		assertFalse(progress.isShowing());
		assertEquals(View.VISIBLE, web.getVisibility());

		// onCreateWindow takes a Message whose obj is a WebViewTransport, the form a popup request
		// has; the message is bound to a handler on the main looper.
		Message open = Message.obtain(new Handler(Looper.getMainLooper()));
		open.obj = web.new WebViewTransport();
		shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, open);
		LinearLayout parent = like.findViewById(R.id.parentLayout);
		// The popup's view is added as a second child of parentLayout, and the main web view is
		// set to GONE beneath it.
		assertEquals(2, parent.getChildCount());
		assertEquals(View.GONE, web.getVisibility());
		// The first Back removes the popup and shows the main view without finishing; only the
		// second Back finishes the activity.
		like.onBackPressed();
		assertEquals(1, parent.getChildCount());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertFalse(like.isFinishing());
		like.onBackPressed();
		assertTrue(like.isFinishing());
	}

	@Test
	public void shareDialogSendsTheTypedText() {
		// EXTRACTED_TEXT carries the text to share; the dialog starts its chooser during setup and
		// then finishes.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), KPTShareDialog.class)
				.putExtra("EXTRACTED_TEXT", "see you at noon");
		KPTShareDialog dialog = Robolectric.buildActivity(KPTShareDialog.class, start).setup().get();
		Intent share = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("see you at noon", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void glideSettingIsOfferedOnlyWithAReadyEngineAndALanguage() {
		KPTGlideSettings glide = Robolectric.buildActivity(KPTGlideSettings.class).setup().get();
		// The glide row is disabled when the engine is not ready.
		assertFalse(glide.findPreference("glide").isEnabled());

		prefs.edit().putBoolean("core_initialized", true).commit();
		// An en-US entry in versionInfo, together with core_initialized, is what enables the glide
		// row after a rebuild.
		glide.getSharedPreferences("versionInfo", 0).edit().putString("en-US", "1.0").commit();
		glide = Robolectric.buildActivity(KPTGlideSettings.class).setup().get();
		assertTrue(glide.findPreference("glide").isEnabled());
		SettingsTestSupport.clickRow(glide, "glide");
		// The fallback of true means this assertion passes only if a click actually stored false.
		assertFalse(prefs.getBoolean("glide", true));

		SettingsTestSupport.clickRow(glide, "glide_gestures");
		// The gestures row starts its activity by the class name in the glide package.
		assertEquals("com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity",
				shadowOf(glide).getNextStartedActivity().getComponent().getClassName());
	}
}
