/*
 * Tests the theme-name InputFilter, along with how ThemeDatabase stores custom and add-on themes
 * and reads them back. The typed helper plays the filter as though text were typed at the end of
 * an existing name. One test builds a customised theme, saves it, reads it back and updates it. It
 * then checks that an add-on theme's row is read back differently.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.SpannedString;

import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A theme name's characters, and a custom theme as the theme store keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * A null result from filter means the typed text is kept as is; any other result replaces it.
	 */
	private static String typed(String before, String typed) {
		CharSequence kept = new ThemeNameInputFilter(null).filter(typed, 0, typed.length(), new SpannedString(before),
				before.length(), before.length());
		return kept == null ? typed : kept.toString();
	}

	@Test
	public void aThemeNameTakesLettersDigitsSpacesDashesAndUnderscoresUpToTwenty() {
		// Every character of this name is allowed, so the filter returns null.
		assertNull(new ThemeNameInputFilter(null).filter("My theme-2_b", 0, 12, new SpannedString(""), 0, 0));
		// ; and ! are removed and the rest is kept.
		assertEquals("MyTheme", typed("", "My;Theme!"));
		// 17 characters already present leave room for 3 more under the limit of 20, so only abc
		// is kept.
		assertEquals("abc", typed("0123456789abcdefg", "abcdef"));
	}

	@Test
	public void aCustomThemeIsStoredAndReadBackWithAllItsFields() {
		ThemeDatabase store = new ThemeDatabase(app);
		// Theme 2 is the base. initCustomization runs before any edit.
		KPTAdaptxtTheme edited = store.getTheme(2);
		edited.initCustomization();
		edited.applyColor(0xFF112233, 0);
		edited.applyColor(-1, 5);
		edited.setKeyShape(2);
		edited.setPicturePaths("/land.png;/port.png");
		edited.setAlpha(120);
		edited.setPictureMode(true);
		// insertCustomTheme returns a long row id, which the theme is later read back by.
		int id = (int) store.insertCustomTheme("Mine", edited);

		KPTAdaptxtTheme mine = store.getTheme(id);
		// A custom theme reads back with themeId and savedMode -1. Its row id becomes the theme
		// mode, its base is 2 and its type is 0.
		assertEquals(-1, mine.getThemeId());
		assertEquals(-1, mine.getSavedMode());
		assertEquals(id, mine.getThemeMode());
		assertEquals(2, mine.getBaseThemeId());
		assertEquals(0, mine.getThemeType());
		for (int slot = 0; slot < 6; slot++) {
			assertEquals(edited.colors[slot], mine.colors[slot]);
		}
		assertEquals(2, mine.getKeyShape());
		assertEquals("/land.png;/port.png", mine.getPicturePaths());
		assertEquals(120, mine.getAlpha());
		// Picture mode is stored as background type 1.
		assertEquals(1, mine.getBackgroundType());
		assertEquals(edited.backgroundId, mine.backgroundId); // drawn over its base theme's resources

		mine.setKeyShape(1);
		mine.applyColor(0xFF445566, 3);
		// updateTheme rewrites the row, so a fresh read shows the new key shape and the new slot 3
		// colour.
		store.updateTheme(id, mine);
		assertEquals(1, store.getTheme(id).getKeyShape());
		assertEquals(0xFF445566, store.getTheme(id).colors[3]);

		// an add-on theme's row is no custom theme
		ThemeConfig addon = new ThemeConfig();
		addon.setName("Addon");
		addon.setType(1);
		addon.setPackageName("com.priroto.adaptxt.addon.theme.blue");
		int addonId = (int) store.insertTheme(addon);
		// An add-on row reads back with its own id as themeId and type 1, unlike a custom theme's
		// -1 and 0.
		assertEquals(addonId, store.getTheme(addonId).getThemeId());
		assertEquals(1, store.getTheme(addonId).getThemeType());
		store.close();
	}
}
