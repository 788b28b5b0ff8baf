/*
 * Sets up the add-on side of a Robolectric run and drives it. The constructor mounts external
 * storage, starts the add-on server over a resource folder and writes its URL into the app's
 * default preferences, so a host must be built before any screen that reads that setting. await is
 * the shared polling loop: it idles the main looper until a condition holds, and the other methods
 * use it to wait for service requests and for services to stop. click and awaitService watch what
 * the app asks for; runServices then takes those requests off the started-service queue and runs
 * each to completion. close stops the server, so the host belongs in try-with-resources.
 */
package app;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.priroto.adaptxt.premium.KPTBackupRestoreService;
import com.priroto.adaptxt.premium.packageinstaller.KPTPkgHandlerService;
import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import host.AddonServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the network's and Android's part for the add-on jobs: the add-on server stand-in (serving
 * src/test/resources/addons), which the app's add-on server setting is pointed at, and the package
 * and backup services, started as Android starts them when the app asks; external storage is
 * mounted with room for the backup.
 */
public final class AddonHost implements AutoCloseable {

	public final AddonServer server;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Start id for each service start; it only grows, so every start within one host gets its own
	 * id, the first being 1.
	 */
	private int startId;

	public AddonHost() throws IOException {
		// the device's external storage: mounted, with room for the backup
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1 << 20 = 1048576 blocks in all, and 1 << 19 = 524288 of them both free and available,
		// so half the storage reads as empty.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		server = new AddonServer(new File("src/test/resources/addons"));
		// commit rather than apply, so the URL is written before this constructor returns and the
		// first screen built afterwards reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(AddonDownloadActivity.ADDON_SERVER_KEY, server.url()).commit();
	}

	/** Runs the main looper until done holds (the app's background work reports there); false after 20 s. */
	public static boolean await(BooleanSupplier done) {
		// A 20000 ms wall-clock deadline. Each pass idles the looper and checks the condition,
		// then sleeps 20 ms so background threads can run. A condition that is already true
		// returns on the first pass.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and is reported as the condition not being met.
				return false;
			}
		}
		return false;
	}

	/** Waits for the app to ask for a service with the given action; that request, or null. */
	public Intent awaitService(String action) {
		// A one-slot array, because the lambda can only capture effectively final locals; the
		// match is written into it.
		Intent[] found = new Intent[1];
		await(() -> {
			// Reads the whole list of started services on every pass without taking any off the
			// queue, so runServices still sees them; when several match, the last one wins.
			for (Intent intent : shadowOf(app).getAllStartedServices()) {
				if (action.equals(intent.getAction())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Clicks an offered language's row; the install the app then asks of the package service, or null when the
	 * screen tells the user something (a toast) instead.
	 */
	public Intent click(ListView offered, int row) {
		// Toast count before the click; the click runs synchronously, so any toast it shows is
		// counted by the comparison that follows.
		int toasts = ShadowToast.shownToastCount();
		offered.performItemClick(offered.getAdapter().getView(row, null, offered), row, row);
		// A new toast means the screen answered with a message, so null comes back without
		// waiting. Otherwise this waits up to 20 s for a download_install request, which can still
		// be null.
		return ShadowToast.shownToastCount() > toasts ? null : awaitService("download_install");
	}

	/** Starts each service the app has asked for, one at a time, and lets each finish its work. */
	public int runServices() {
		int run = 0;
		// Takes requests off the queue until it is empty. Services started while one runs, such as
		// a restore after an install, join the queue and are picked up by this same loop.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service;
			if (name.equals(KPTPkgHandlerService.class.getName())) {
				service = Robolectric.buildService(KPTPkgHandlerService.class, intent);
			} else if (name.equals(KPTBackupRestoreService.class.getName())) {
				service = Robolectric.buildService(KPTBackupRestoreService.class, intent);
			} else {
				// Any other service request is taken off the queue but neither run nor counted.
				continue;
			}
			final Service started = service.create().startCommand(0, ++startId).get();
			// Waits until the service stops itself, then destroys it and idles, so results it
			// posted reach the app before the next request is run.
			await(() -> shadowOf(started).isStoppedBySelf());
			service.destroy();
			ShadowLooper.idleMainLooper();
			run++;
		}
		return run;
	}

	/** Installs an add-on theme package (an APK made with aapt whose string app_name is name) on the device. */
	public void installThemeAddon(File dir, String packageName, String name) throws Exception {
		File values = new File(dir, "res/values");
		values.mkdirs();
		// The manifest holds only the package name, and strings.xml holds only app_name.
		Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android="
				+ "\"http://schemas.android.com/apk/res/android\" package=\"" + packageName + "\" />").getBytes("UTF-8"));
		Files.write(new File(values, "strings.xml").toPath(),
				("<resources><string name=\"app_name\">" + name + "</string></resources>").getBytes("UTF-8"));
		// Runs aapt in dir against the framework resources at that fixed path and writes
		// dir/addon.apk; inheritIO sends aapt's output to the run's own console.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-S", "res", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", "addon.apk").directory(dir).inheritIO().start();
		// A non-zero exit code stops here, before anything is registered with the package manager.
		if (aapt.waitFor() != 0) {
			throw new IOException("aapt failed");
		}
		PackageInfo addon = new PackageInfo();
		addon.packageName = packageName;
		addon.applicationInfo = new ApplicationInfo();
		addon.applicationInfo.packageName = packageName;
		addon.applicationInfo.sourceDir = new File(dir, "addon.apk").getAbsolutePath();
		addon.applicationInfo.publicSourceDir = addon.applicationInfo.sourceDir;
		// The package is installed before createPackageContext below, which needs the package to
		// be known. Its resources are then stored in the shadow package manager's resources map
		// under the package name.
		shadowOf(app.getPackageManager()).installPackage(addon);
		ShadowPackageManager.resources.put(packageName, app.createPackageContext(packageName, 0).getResources());
	}

	@Override
	public void close() {
		server.close();
	}
}
