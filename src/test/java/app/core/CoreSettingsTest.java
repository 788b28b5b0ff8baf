/*
 * Checks the gesture shortcut store, which keeps app, URL and command shortcuts each in its own
 * map keyed by a letter code and rereads them on load. One shortcut of each kind is saved, the
 * store is reloaded, and each is read back. An app entry is stored as name---package, and a second
 * URL save on the same key leaves the first value. Clearing or reassigning gestures changes what
 * is kept and the count.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The gesture shortcut store: one map and file per kind, and a letter taken by any kind. */
@RunWith(RobolectricTestRunner.class)
public class CoreSettingsTest {

	@Test
	public void eachKindKeepsItsOwnShortcutsAndALetterIsTakenInAnyCase() {
		// init must come before load, which reads the stored maps.
		CoreSettings store = CoreSettings.getInstance();
		store.init(RuntimeEnvironment.getApplication());
		store.load();
		store.saveShortcut("97", "Notes", "org.example.notes", false);
		store.saveShortcutValue("98", "example.org", false);
		store.saveShortcutValue("98", "example.net", false);
		store.saveShortcutDisplay("99", 3);

		store.load();
		assertEquals(Collections.singletonMap("97", "Notes---org.example.notes"), store.getAppShortcuts());
		assertEquals(Collections.singletonMap("98", "example.org"), store.getUrlShortcuts());
		assertEquals(Collections.singletonMap("99", "3"), store.getCommandShortcuts());
		// 65 and 66 were never saved in this test yet count as taken; 100 is free.
		assertTrue(store.hasGesture("65"));
		assertTrue(store.hasGesture("98"));
		assertFalse(store.hasGesture("100"));
		assertTrue(store.isUrlShortcut("66"));
		assertFalse(store.isAppShortcut("98"));

		// After clearing gesture 1 and giving 99 to the third gesture, a reload finds no URL or
		// command shortcuts and a count of one; giving 97 to the first gesture then takes the
		// count to zero.
		store.clearGesture(1);
		store.assignThirdGesture("99");
		store.load();
		assertTrue(store.getUrlShortcuts().isEmpty());
		assertTrue(store.getCommandShortcuts().isEmpty());
		assertEquals(1, store.getGestureCount());
		assertTrue(store.hasGesture("97"));
		store.assignFirstGesture("97");
		assertEquals(0, store.getGestureCount());
	}
}
