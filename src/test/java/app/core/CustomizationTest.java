/*
 * Robolectric tests that drive the keyboard customization activity the way a user reaches it, from
 * the quick settings panel the input method host opens, and then check what the preview and the
 * live keyboard draw. Every test calls openCustomization, which builds the activity from the
 * intent the panel started and lays it out at 1080 by 1920 so touches can use measured sizes. The
 * helpers touch views with one event at a time, drive seek bars and lists, and draw views onto
 * DrawnKeys, which keeps the paint values. Tests read state through the static theme field, the
 * default shared preferences and a ThemeDatabase, and stop tears these down after each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priroto.adaptxt.premium.KPTAdaptxtActivityKBCustomization;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.customisation.KPTPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ImeHost;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The keyboard customization screen as the quick settings' Customize item opens it: its pages
 * change the preview, Save and Save As store the theme, and the keyboard draws with it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizationTest {

	/**
	 * Gives each test its own folder for the picture files that stand in for cropped and picked
	 * images; it is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ImeHost host;
	private ThemeDatabase store;
	private Application app;
	private SharedPreferences prefs;
	/**
	 * Stays null until openCustomization runs, so stop only tears down a screen that a test
	 * actually opened.
	 */
	private ActivityController<KPTAdaptxtActivityKBCustomization> screen;
	private KPTAdaptxtActivityKBCustomization activity;

	/**
	 * Starts text input and shows the window before any test runs, so the host's input view exists
	 * and its quick settings key can be tapped.
	 */
	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		store = new ThemeDatabase(app);
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.showWindow();
	}

	@After
	public void stop() {
		// Some tests destroy and reopen the screen themselves; the controller then holds the
		// newest one, and that is the one torn down here.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		host.close();
		store.close();
	}

	/** Taps the xi key, then Customize, and opens the screen the panel starts. */
	private void openCustomization() {
		// tapCode reports whether the key was handled, and the panel is taken to be the newest
		// dialog shown.
		assertTrue(host.tapCode(-2));
		Dialog panel = ShadowDialog.getLatestDialog();
		panel.findViewById(R.id.quick_sett_customize).performClick();
		// Lets the click's posted work run, so that the activity start is recorded before it is
		// read.
		ShadowLooper.idleMainLooper();
		Intent started = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(KPTAdaptxtActivityKBCustomization.class.getName(), started.getComponent().getClassName());
		// setup runs the full lifecycle up to resume on the real intent, so the activity sees any
		// extras the panel put on it.
		screen = Robolectric.buildActivity(KPTAdaptxtActivityKBCustomization.class, started).setup();
		activity = screen.get();
		View root = activity.getWindow().getDecorView();
		// A fixed exact size gives every view nonzero measured sizes; touchRed and the colour
		// tests place touches using them.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		// Runs the work that layout and creation posted before a test starts reading views.
		ShadowLooper.idleMainLooper();
	}

	private void click(int id) {
		// Idling after each click lets page changes and dialogs that the click posts show before
		// the next assertion.
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void touch(View view, int action, float x, float y) {
		// A single event with one action at one point; zero down and event times are enough for
		// the views under test.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		// Recycling the event after dispatch returns it to the pool, so the view must not keep the
		// event itself.
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Draws a view onto a canvas that keeps what its keys (or trace) were drawn with. */
	static class DrawnKeys extends Canvas {
		/**
		 * Each field holds the value from the last matching draw call, so with many keys it
		 * reflects the last key drawn.
		 */
		int keyColor;
		/**
		 * Stays -1 when no rounded rectangle was drawn, which tells apart "no rounded keys" from a
		 * radius of zero.
		 */
		float keyRadius = -1;
		int labelColor;
		float labelSize;
		Typeface typeface;
		/**
		 * Left null when drawColor is never called, so a test can tell "no background fill" from a
		 * fill with colour 0.
		 */
		Integer background;
		int traceColor;
		Bitmap picture;

		DrawnKeys(View view) {
			// Bitmap.createBitmap rejects zero sizes, so an unlaid view still gets a 1 by 1
			// target; the view is drawn at once.
			super(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
			view.draw(this);
		}

		/**
		 * The overrides only record paint values and draw nothing onto the bitmap.
		 */
		@Override
		public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
			keyColor = paint.getColor();
			keyRadius = rx;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			labelColor = paint.getColor();
			labelSize = paint.getTextSize();
			typeface = paint.getTypeface();
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			// Only this four-argument drawBitmap is recorded; showsPicture relies on the keyboard
			// drawing its picture through it.
			picture = bitmap;
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			traceColor = paint.getColor();
		}

		@Override
		public void drawColor(int color) {
			background = color;
		}
	}

	private KeyboardView preview() {
		return (KeyboardView) activity.findViewById(R.id.rcubekeyboardView);
	}

	/** Touches the hue strip at its top (hue 360, red) and the colour square's top right corner (full colour). */
	private void touchRed() {
		// Both views are looked up on each call, because every colour page puts in its own picker.
		View hue = activity.findViewById(R.id.theme_viewHue);
		View square = activity.findViewById(R.id.theme_viewSatBri);
		touch(hue, MotionEvent.ACTION_DOWN, 1, 0);
		touch(hue, MotionEvent.ACTION_UP, 1, 0);
		// x at the full measured width and y at 0 is the square's top right corner: full
		// saturation and full brightness, which with hue 360 gives pure red.
		touch(square, MotionEvent.ACTION_DOWN, square.getMeasuredWidth(), 0);
		touch(square, MotionEvent.ACTION_UP, square.getMeasuredWidth(), 0);
	}

	private static void drag(SeekBar bar, int progress) {
		// The bar's own listener is called around setProgress, as a real drag would, so code that
		// runs only when tracking stops also runs.
		SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}

	private static void pickItem(AdapterView<?> gallery, int position) {
		// The item view comes from the adapter, because performItemClick needs a view and the list
		// may not have laid out that row.
		View item = gallery.getAdapter().getView(position, null, (ViewGroup) gallery);
		// The position is passed as the id too.
		gallery.performItemClick(item, position, position);
		ShadowLooper.idleMainLooper();
	}

	private AdapterView<?> page() {
		// The first child of the content area is the current page; it is cast to an AdapterView
		// for the list pages.
		return (AdapterView<?>) ((ViewGroup) activity.findViewById(R.id.customization_dialog_content)).getChildAt(0);
	}

	/**
	 * Theme id 2 in the preference should open the preview on theme 2, with its keys, suggestion
	 * strip and trace view in place and Save off until an edit.
	 */
	@Test
	public void customizeOpensThePreviewOnTheCurrentTheme() {
		prefs.edit().putString("theme_mode", "2").commit();
		openCustomization();
		assertEquals(2, KPTAdaptxtActivityKBCustomization.theme.getThemeId());
		assertTrue(preview().getKeys().length > 20);
		assertNotNull(((ViewGroup) activity.findViewById(R.id.suggestion_container1)).findViewById(R.id.candidates));
		assertNotNull(activity.glideView);
		// the keyboard colour page shows first, its first slot (the keys) chosen
		assertNotNull(activity.findViewById(R.id.theme_viewSatBri));
		assertFalse(activity.findViewById(R.id.customization_dialog_save).isEnabled());
	}

	/**
	 * Goes through every page in turn and checks one drawn effect each; later pages also see the
	 * edits left by earlier ones.
	 */
	@Test
	public void eachPageChangesThePreviewAndUndoAndResetTakeItBack() {
		openCustomization();
		touchRed();
		assertEquals(Color.RED, new DrawnKeys(preview()).keyColor);
		click(R.id.customization_dialog_undo);
		// Undo goes back to black, the colour the keys had before the touch.
		assertEquals(Color.BLACK, new DrawnKeys(preview()).keyColor);
		click(R.id.customization_dialog_reset);
		assertEquals(0, new DrawnKeys(preview()).keyColor); // the theme's key drawable again

		click(R.id.customization_dialog_option_font_color);
		touchRed();
		assertEquals(Color.RED, new DrawnKeys(preview()).labelColor);

		click(R.id.customization_dialog_option_key_shapes);
		pickItem(page(), 2);
		Candidate[] keys = preview().getKeys();
		Candidate key = keys[keys.length - 1]; // the last key drawn
		// Shape item 2 rounds keys by half their shorter side, e.g. a 100 by 150 key gives radius
		// 50.
		assertEquals(Math.min(key.width, key.height) / 2f, new DrawnKeys(preview()).keyRadius, 0.01f);

		click(R.id.customization_dialog_option_font_style);
		pickItem(page(), 1);
		assertNotEquals(Typeface.DEFAULT, new DrawnKeys(preview()).typeface);

		float plain = new DrawnKeys(preview()).labelSize;
		click(R.id.customization_dialog_option_font_size);
		drag((SeekBar) activity.findViewById(R.id.font_size_seekbar), 90);
		// setProgress sets 90, but the test expects the page to leave the bar at 100 once tracking
		// stops, and labels at 1.2 times the plain size.
		assertEquals(100, ((SeekBar) activity.findViewById(R.id.font_size_seekbar)).getProgress());
		assertEquals(plain * 1.2f, new DrawnKeys(preview()).labelSize, 0.01f);

		click(R.id.customization_dialog_option_key_height);
		SeekBar portrait = (SeekBar) activity.findViewById(R.id.portrait_seekbar);
		drag(portrait, portrait.getMax());
		// The tallest portrait key is a quarter of half the screen height, e.g. 1920 pixels gives
		// 1920 * 50 / 100 / 4 = 240, with integer division.
		int tallest = app.getResources().getDisplayMetrics().heightPixels * 50 / 100 / 4;
		assertEquals(tallest, preview().getKeys()[0].height);

		click(R.id.customization_dialog_option_suggestion_height);
		// This is the suggestion page's own portrait bar, looked up again because the page was
		// replaced.
		drag((SeekBar) activity.findViewById(R.id.portrait_seekbar), 0);
		assertEquals((int) app.getResources().getDimension(R.dimen.candidate_strip_min_height),
				activity.findViewById(R.id.suggestion_container1).getLayoutParams().height);

		click(R.id.customization_dialog_option_swap_keys);
		// After tapping q then w, the q key shows w; Apply becomes enabled, and Undo after Apply
		// returns the label to q.
		tapKeys('q', 'w');
		Candidate q = keyOf('q');
		assertEquals("w", preview().getKeyLabel(q, false));
		assertTrue(activity.findViewById(R.id.apply_swap).isEnabled());
		click(R.id.apply_swap);
		click(R.id.customization_dialog_undo);
		assertEquals("q", preview().getKeyLabel(q, false));

		click(R.id.customization_dialog_option_glide_trace_color);
		// The trace colour page shows the trace view, so it can be drawn and its path paint
		// recorded.
		assertEquals(View.VISIBLE, activity.glideView.getVisibility());
		touchRed();
		assertEquals(Color.RED, new DrawnKeys(activity.glideView).traceColor);
		assertTrue(activity.findViewById(R.id.customization_dialog_save).isEnabled());
	}

	private static void button(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Lets the dialog's button handler and anything it posts run.
		ShadowLooper.idleMainLooper();
	}

	/** Save, then Save As with the name typed, then OK; the name dialog. */
	private AlertDialog saveAs(String name) {
		click(R.id.customization_dialog_save);
		// The positive (Save) button is checked off first, which holds only while the open theme
		// is a built-in one.
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button is the Save As path and opens the name dialog.
		assertFalse(save.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()); // a built-in theme is kept
		button(save, AlertDialog.BUTTON_NEUTRAL);
		return typeName(name);
	}

	private AlertDialog typeName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The same name dialog is used again after an error, so typeName can be called more than
		// once on it.
		EditText field = (EditText) dialog.findViewById(R.id.themeName);
		field.setText(name);
		dialog.findViewById(R.id.ok).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	/**
	 * Edits a built-in theme and stores it as a new theme, checks that the live keyboard uses it,
	 * then checks Save and Discard on the custom theme.
	 */
	@Test
	public void saveAsStoresANewThemeTheKeyboardDrawsWithAndSaveKeepsACustomOne() {
		openCustomization();
		touchRed();
		click(R.id.customization_dialog_option_key_shapes);
		pickItem(page(), 1);
		click(R.id.customization_dialog_option_font_size);
		drag((SeekBar) activity.findViewById(R.id.font_size_seekbar), 100);
		click(R.id.customization_dialog_option_key_height);
		SeekBar portrait = (SeekBar) activity.findViewById(R.id.portrait_seekbar);
		drag(portrait, portrait.getMax());
		int tallest = app.getResources().getDisplayMetrics().heightPixels * 50 / 100 / 4;
		// The plain label size is read from the live keyboard before saving, so the 1.2 times
		// check later compares against the same view.
		float plain = new DrawnKeys(host.ime.inputView).labelSize;

		// A blank name is rejected as empty, the existing name Light as taken, and only Mine is
		// saved, which finishes the screen.
		AlertDialog names = saveAs(" ");
		TextView error = (TextView) names.findViewById(R.id.errorMsg);
		assertEquals(app.getString(R.string.themes_name_empty), error.getText().toString());
		typeName("Light");
		assertEquals(app.getString(R.string.themes_name_used), error.getText().toString());
		typeName("Mine");
		assertTrue(activity.isFinishing());
		int mine = store.getThemeIndex("Mine");
		// The selected theme preference holds the new theme's database index as a string.
		assertEquals(String.valueOf(mine), prefs.getString("theme_mode", null));

		// Starting input again makes the host rebuild its view, so it draws with the saved theme.
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		DrawnKeys keyboard = new DrawnKeys(host.ime.inputView);
		assertEquals(Color.RED, keyboard.keyColor);
		assertTrue(keyboard.keyRadius > 0);
		assertEquals(plain * 1.2f, keyboard.labelSize, 0.01f);
		assertEquals(tallest, host.findKey('q').height);

		// Save on the custom theme keeps the change in it; Close with changes asks, Discard drops them
		screen.pause().stop().destroy();
		openCustomization();
		// A custom theme opens with id -1 instead of a database index.
		assertEquals(-1, KPTAdaptxtActivityKBCustomization.theme.getThemeId());
		click(R.id.customization_dialog_option_font_color);
		touchRed();
		click(R.id.customization_dialog_save);
		button(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Touching red on the font colour page is expected in slot 0 of the stored colours.
		assertEquals(Color.RED, store.getTheme(mine).colors[0]);

		screen.pause().stop().destroy();
		openCustomization();
		// Reset counts as a change, so Close asks before leaving; Discard (neutral) finishes
		// without storing, and slot 3 keeps its red.
		click(R.id.customization_dialog_reset);
		click(R.id.customization_dialog_close);
		AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.UI_STRING_DIALOG_MESSAGE_2_110), Shadows.shadowOf(discard).getMessage());
		button(discard, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
		assertEquals(Color.RED, store.getTheme(mine).colors[3]);
	}

	/**
	 * Slot 5 is unset (-1) in the saved theme. One hue touch sets it, Undo puts -1 back, and Close
	 * then finishes with no dialog because nothing is left changed.
	 */
	@Test
	public void anUnchangedCustomThemeClosesAtOnceAndUndoGivesBackAnUnsetColour() {
		openCustomization();
		touchRed();
		saveAs("Mine");
		screen.pause().stop().destroy();
		openCustomization();
		// the strip's colour (slot 5), which the theme leaves unset: one touch, then Undo
		pickItem((AdapterView<?>) activity.findViewById(R.id.theme_options_list), 1);
		View hue = activity.findViewById(R.id.theme_viewHue);
		touch(hue, MotionEvent.ACTION_DOWN, 1, 0);
		touch(hue, MotionEvent.ACTION_UP, 1, 0);
		assertNotEquals(-1, KPTAdaptxtActivityKBCustomization.theme.colors[5]);
		click(R.id.customization_dialog_undo);
		assertEquals(-1, KPTAdaptxtActivityKBCustomization.theme.colors[5]);
		click(R.id.customization_dialog_close);
		assertTrue(activity.isFinishing());
	}

	/** A small PNG picture, as a camera or a crop app would leave it. */
	private static File picture(File file) throws Exception {
		// A 40 by 20 image: showsPicture uses the width of 40 to know that this picture, not
		// another bitmap, was drawn.
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0x336699);
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Whether the keyboard draws the 40 x 20 picture behind its keys. */
	private static boolean showsPicture(View view) {
		Bitmap picture = new DrawnKeys(view).picture;
		// null means no picture was drawn through drawBitmap with source and target rectangles.
		return picture != null && picture.getWidth() == 40;
	}

	/** Opens the picture dialog of the page's portrait picture and picks one of its rows. */
	private Intent pictureDialog(int row) {
		click(R.id.portrait_photo);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(row).performClick();
		ShadowLooper.idleMainLooper();
		// Either row should close the dialog; the returned intent is null when a row starts no
		// activity.
		assertFalse(dialog.isShowing());
		return Shadows.shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Goes camera, then crop, then preview and save. Then it removes the picture and saves again.
	 * Last, a gallery pick that is given up in the crop chooser.
	 */
	@Test
	public void aCameraPictureCroppedGoesOnTheKeyboardAndRemovingItTakesItOff() throws Exception {
		openCustomization();
		click(R.id.customization_dialog_option_picture_background);
		Intent photoIntent = pictureDialog(R.id.camera_text);
		// The dialog starts the photo activity with an option_selected extra naming the source.
		assertEquals("camera", photoIntent.getStringExtra("option_selected"));
		KPTPhotoActivity photo = Robolectric.buildActivity(KPTPhotoActivity.class, photoIntent).setup().get();
		ShadowActivity shadowPhoto = Shadows.shadowOf(photo);
		// the host's camera takes the picture into the file it is given
		Intent camera = shadowPhoto.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri taken = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the picture itself into the file path the camera intent gave, as the
		// camera would.
		picture(new File(taken.getPath()));
		Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(taken, "image/*");
		ResolveInfo cropApp = new ResolveInfo();
		cropApp.activityInfo = new ActivityInfo();
		cropApp.activityInfo.packageName = "host.crop";
		cropApp.activityInfo.name = "host.crop.Crop";
		// With exactly one app registered for the crop action, the photo activity is expected to
		// start it directly.
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(crop, cropApp);
		shadowPhoto.receiveResult(camera, Activity.RESULT_OK, null);
		// the host's crop app answers with the cropped picture
		Intent cropping = shadowPhoto.getNextStartedActivityForResult().intent;
		assertEquals("host.crop.Crop", cropping.getComponent().getClassName());
		File cropped = picture(temp.newFile("cropped.png"));
		shadowPhoto.receiveResult(cropping, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
		assertTrue(photo.isFinishing());
		// After the crop result, the photo activity finishes and records the orientation it worked
		// on.
		assertEquals("portrait", prefs.getString("orientation", null));

		// Pause and resume let the screen take up the new picture.
		screen.pause().resume();
		assertTrue(showsPicture(preview()));
		assertTrue(activity.findViewById(R.id.customization_dialog_save).isEnabled());
		saveAs("Photo");
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		assertTrue(showsPicture(host.ime.inputView));

		screen.pause().stop().destroy();
		openCustomization();
		click(R.id.customization_dialog_option_picture_background);
		// The keyboard height is taken before removal; removing the picture must not change it.
		int height = preview().getKeyboardHeight();
		pictureDialog(R.id.removephoto_text);
		assertFalse(showsPicture(preview()));
		// With no picture left, the picture seek bar is turned off.
		assertFalse(activity.findViewById(R.id.seekbar_photo).isEnabled());
		// the next page redraws the keyboard, at the height it had
		click(R.id.customization_dialog_option_keyboard_color);
		assertEquals(height, preview().getKeyboardHeight());
		click(R.id.customization_dialog_save);
		button(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		assertFalse(showsPicture(host.ime.inputView));

		// a gallery pick with two crop apps asks which; giving up there leaves no picture
		Intent galleryIntent = new Intent(app, KPTPhotoActivity.class).putExtra("option_selected", "gallery")
				.putExtra("orientation", "landscape");
		photo = Robolectric.buildActivity(KPTPhotoActivity.class, galleryIntent).setup().get();
		Intent gallery = Shadows.shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals("image/*", gallery.getType());
		Uri picked = Uri.fromFile(picture(temp.newFile("picked.png")));
		Intent cropPicked = new Intent("com.android.camera.action.CROP").setDataAndType(picked, "image/*");
		ResolveInfo otherCropApp = new ResolveInfo();
		otherCropApp.activityInfo = new ActivityInfo();
		otherCropApp.activityInfo.packageName = "host.crop2";
		otherCropApp.activityInfo.name = "host.crop2.Crop";
		// Registering two crop apps for the picked file makes the photo activity ask which, with
		// one row for each.
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(cropPicked, cropApp);
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(cropPicked, otherCropApp);
		Shadows.shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, Shadows.shadowOf(chooser).getItems().length);
		// Cancelling the chooser should finish the photo activity and leave no image URI and no
		// stored crop path.
		chooser.cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(photo.isFinishing());
		assertNull(KPTPhotoActivity.getImageUri(photo));
		assertNull(prefs.getString("croppicturepath", null));
	}

	/**
	 * Reads slot 3 through the live theme array, so each touch is seen as it happens. Also checks
	 * clamping past the edges and one step of undo.
	 */
	@Test
	public void theColourFollowsTheTouchAndUndoGoesBackOneEditAtATime() {
		openCustomization();
		View hue = activity.findViewById(R.id.theme_viewHue);
		View square = activity.findViewById(R.id.theme_viewSatBri);
		int[] colors = KPTAdaptxtActivityKBCustomization.theme.colors;
		int before = colors[3];
		// halfway up the strip is hue 180; a quarter down and halfway across the square is
		// saturation 0.5, brightness 0.75
		touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() / 2f);
		touch(hue, MotionEvent.ACTION_UP, 1, hue.getMeasuredHeight() / 2f);
		touch(square, MotionEvent.ACTION_DOWN, square.getMeasuredWidth() / 2f, square.getMeasuredHeight() / 4f);
		touch(square, MotionEvent.ACTION_UP, square.getMeasuredWidth() / 2f, square.getMeasuredHeight() / 4f);
		int cyan = Color.HSVToColor(new float[] { 180, 0.5f, 0.75f });
		assertEquals(cyan, colors[3]);
		// a touch past the edges stays on them: the top of the strip (360) and full saturation
		touch(hue, MotionEvent.ACTION_DOWN, 1, -50);
		touch(hue, MotionEvent.ACTION_UP, 1, -50);
		touch(square, MotionEvent.ACTION_DOWN, square.getMeasuredWidth() * 2, -50);
		touch(square, MotionEvent.ACTION_UP, square.getMeasuredWidth() * 2, -50);
		assertEquals(Color.RED, colors[3]);

		click(R.id.customization_dialog_undo);
		// Undo reverts only the last edit, the square touch, so the hue stays 360 while saturation
		// and brightness go back to 0.5 and 0.75, and Undo turns off.
		assertEquals(Color.HSVToColor(new float[] { 360, 0.5f, 0.75f }), colors[3]);
		assertFalse(activity.findViewById(R.id.customization_dialog_undo).isEnabled());
		// the next edit's undo goes back to the colour restored, not further
		touch(square, MotionEvent.ACTION_DOWN, 0, 0);
		touch(square, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(Color.WHITE, colors[3]);
		click(R.id.customization_dialog_undo);
		assertEquals(Color.HSVToColor(new float[] { 360, 0.5f, 0.75f }), colors[3]);
		assertNotEquals(before, colors[3]);
	}

	/**
	 * Swap and heights alone should let Save finish at once, with no theme name dialog.
	 */
	@Test
	public void saveWithoutVisualChangesStoresTheSwapAndHeightsWithoutAsking() {
		openCustomization();
		click(R.id.customization_dialog_option_swap_keys);
		tapKeys('q', 'w');
		click(R.id.apply_swap);
		click(R.id.customization_dialog_option_key_height);
		drag((SeekBar) activity.findViewById(R.id.landscape_seekbar), 0);
		click(R.id.customization_dialog_option_suggestion_height);
		drag((SeekBar) activity.findViewById(R.id.portrait_seekbar), 0);
		click(R.id.customization_dialog_save);
		assertTrue(activity.isFinishing());
		// The lowest landscape height is 70% of the landscape key height, truncated, e.g. 60
		// pixels gives 42.
		int shortest = (int) ((int) app.getResources().getDimension(R.dimen.key_height_land) * 0.7f);
		assertEquals(shortest, prefs.getInt("cust_height_base_val_landscape", -1));
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE); // the keyboard's strip takes its height
		assertEquals((int) app.getResources().getDimension(R.dimen.candidate_strip_min_height),
				host.ime.candidateContainer.getLayoutParams().height);
		// the swapped layout was written out before the engine's keys were changed
		assertEquals(1, app.getFilesDir().list((dir, name) -> name.endsWith(".ser")).length);
	}

	private Candidate keyOf(char c) {
		for (Candidate key : preview().getKeys()) {
			// Keys are matched by their first code; keys with no codes are skipped.
			if (key.codes != null && key.codes.length > 0 && key.codes[0] == c) {
				return key;
			}
		}
		// Failing here names the character the layout lacks.
		throw new AssertionError("no key " + c);
	}

	/** Taps the keys of these characters on the preview in turn, as the swap page takes them. */
	private void tapKeys(char... characters) {
		for (char c : characters) {
			Candidate key = keyOf(c);
			// A point 2 pixels in from the key's top left corner lands on that key and not on a
			// neighbour.
			touch(preview(), MotionEvent.ACTION_UP, key.left + 2, key.top + 2);
		}
	}

	/**
	 * Taps q and w, then q again, which now shows w, and e. q shows e, w shows q and e shows w, so
	 * each letter is on one key.
	 */
	@Test
	public void swappingAnAlreadySwappedKeyWithAThirdLeavesEachCharacterOnOneKey() {
		openCustomization();
		click(R.id.customization_dialog_option_swap_keys);
		// q and w trade, then the key in q's place, which shows w now, trades with e
		tapKeys('q', 'w', 'q', 'e');
		assertEquals("e", preview().getKeyLabel(keyOf('q'), false));
		assertEquals("q", preview().getKeyLabel(keyOf('w'), false));
		assertEquals("w", preview().getKeyLabel(keyOf('e'), false));
	}

	/** The first code of each key of the engine's layout for its first language, in order. */
	private String engineKeys() {
		// The connector is shared; release in finally gives it back even when a call fails.
		CoreServiceConnector connector = CoreServiceConnector.getInstance(app);
		try {
			CoreEngine engine = connector.getService();
			// Reads the layout of the first language the engine lists and ends the language switch
			// before returning.
			LanguageInfo language = engine.getLanguages()[0];
			StringBuilder codes = new StringBuilder();
			for (KeyboardKey key : engine.getKeyEventData(language).getKeys()) {
				codes.append(key.getKeyCodes()[0]);
			}
			engine.finishLanguageSwitch(language);
			return codes.toString();
		} finally {
			connector.release();
		}
	}

	/**
	 * Opens the font style page before swapping, then checks that the engine's layout after Save
	 * has a and s traded.
	 */
	@Test
	public void aSwapMadeAfterVisitingTheFontStylePageIsStillSaved() {
		String before = engineKeys();
		openCustomization();
		click(R.id.customization_dialog_option_font_style); // the page hands the keys to the engine once
		click(R.id.customization_dialog_option_swap_keys);
		tapKeys('a', 's');
		click(R.id.apply_swap);
		click(R.id.customization_dialog_save);
		assertTrue(activity.isFinishing());
		// # holds a while s becomes a, e.g. "asd" gives "#sd", then "#ad", then "sad".
		assertEquals(before.replace('a', '#').replace('s', 'a').replace('#', 's'), engineKeys());
	}
}
