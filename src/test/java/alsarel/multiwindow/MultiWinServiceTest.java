/*
 * Robolectric tests of the floating bar service. They cover picking favourites from the apps
 * panel, saving them to appInfo.dat and launching one. They also cover dropping favourites whose
 * app lost its launcher entry, and reporting an unreadable save file. Apps are faked through the
 * package manager shadow with a launcher activity. Every service a test starts is recorded and
 * destroyed after the test.
 */
package alsarel.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiWinServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller started, so stopServices destroys each one even when a test fails partway.
	 */
	final List<ServiceController<MultiWinService>> services = new ArrayList<>();

	@After
	public void stopServices() {
		for (ServiceController<MultiWinService> service : services) {
			service.destroy();
		}
	}

	/** Installs an app with a launcher entry. */
	static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// loadLabel returns nonLocalizedLabel when it is set, which gives the tile text checked
		// below.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		// A MAIN/LAUNCHER filter is what lets getLaunchIntentForPackage find this activity.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/** The app is gone: it no longer has a launcher entry. */
	static void uninstall(String packageName) {
		// Removes only the activity and leaves the package installed, so its icon still loads but
		// its launch intent becomes null.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.removeActivity(new ComponentName(packageName, packageName + ".Main"));
	}

	MultiWinService start() {
		// Only create() is called; the service is never started with an intent.
		ServiceController<MultiWinService> service = Robolectric.buildService(MultiWinService.class).create();
		services.add(service);
		return service.get();
	}

	static void settle() {
		// Runs main-thread work delayed by up to 3 s, such as the bar hiding after settings opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	List<String> saved() throws Exception {
		// Reads the file as a Java-serialized ArrayList of InformationModel, the format the
		// service writes.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(app.getFilesDir() + "/appInfo.dat"));
		List<String> packages = new ArrayList<>();
		for (Object favorite : (ArrayList<?>) in.readObject()) {
			packages.add(((InformationModel) favorite).packageName);
		}
		in.close();
		return packages;
	}

	@Test
	public void barPicksKeepsAndLaunchesFavourites() throws Exception {
		install("example.notes", "Notes");
		install("example.maps", "Maps");
		MultiWinService service = start();
		// On a fresh service only the toggle button is visible; the bar and the apps panel start
		// hidden.
		assertEquals(View.VISIBLE, service.showHideButton.getVisibility());
		assertEquals(View.GONE, MultiWinService.llMultiWindow.getVisibility());
		assertEquals(View.GONE, MultiWinService.appContainer.getVisibility());

		service.showHideButton.performClick();
		assertEquals(View.VISIBLE, MultiWinService.llMultiWindow.getVisibility());
		service.overlayView.findViewById(R.id.apps_bt).performClick();
		assertEquals(View.VISIBLE, MultiWinService.appContainer.getVisibility());
		GridView grid = (GridView) service.overlayView.findViewById(R.id.app_grid);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			assertNotNull(((ImageView) tile.findViewById(R.id.app_icon)).getDrawable());
			labels.add(((TextView) tile.findViewById(R.id.app_label)).getText().toString());
		}
		// Uses containsAll because the grid also lists this app itself, labelled Multi Window.
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Notes", "Maps", "Multi Window")));
		// Each tap on an app tile adds that app to the favourites.
		grid.performItemClick(null, labels.indexOf("Notes"), 0);
		grid.performItemClick(null, labels.indexOf("Maps"), 0);
		assertEquals(2, MultiWinService.favoriteList.getCount());

		// OK hides the panel and saves the favourites in the order they were tapped.
		service.overlayView.findViewById(R.id.ok_bt).performClick();
		assertEquals(View.GONE, MultiWinService.appContainer.getVisibility());
		assertEquals(Arrays.asList("example.notes", "example.maps"), saved());

		// A new service instance reloads both favourites from the file.
		services.remove(0).destroy();
		service = start();
		assertEquals(2, MultiWinService.favoriteList.getCount());
		MultiWinService.favoriteList.performItemClick(null, 1, 0);
		Intent launched = shadowOf(app).getNextStartedActivity();
		assertEquals("example.maps", launched.getComponent().getPackageName());
		// The launch comes from a service, so the intent must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		uninstall("example.notes");
		// Showing the bar again prunes favourites that can no longer launch.
		service.showHideButton.performClick();
		assertEquals(1, MultiWinService.favoriteList.getCount());

		service.overlayView.findViewById(R.id.apps_bt).performClick();
		// Settings closes the apps panel, saves the pruned list and opens MainActivity. After
		// settling, the bar hides, and a long press hides the toggle button.
		service.overlayView.findViewById(R.id.setting_bt).performClick();
		assertEquals(View.GONE, MultiWinService.appContainer.getVisibility());
		assertEquals(Arrays.asList("example.maps"), saved());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		settle();
		assertEquals(View.GONE, MultiWinService.llMultiWindow.getVisibility());
		assertEquals(View.VISIBLE, service.showHideButton.getVisibility());
		service.showHideButton.performLongClick();
		assertEquals(View.GONE, service.showHideButton.getVisibility());
	}

	@Test
	public void toggleDropsEveryFavouriteThatCantLaunch() throws Exception {
		install("example.a", "A");
		install("example.b", "B");
		install("example.c", "C");
		MultiWinService service = start();
		// Adds to the static list directly, bypassing the panel. The two adjacent unlaunchable
		// entries check that pruning does not skip the entry after a removal.
		for (String name : new String[] { "a", "b", "c" }) {
			MultiWinService.favorites.add(new InformationModel("example." + name));
		}
		uninstall("example.a");
		uninstall("example.b");
		service.showHideButton.performClick();
		assertEquals(1, MultiWinService.favorites.size());
		assertEquals("example.c", MultiWinService.favorites.get(0).packageName);
	}

	@Test
	public void unreadableFavouritesFileShowsToast() throws Exception {
		FileOutputStream out = new FileOutputStream(app.getFilesDir() + "/appInfo.dat");
		// Not serialized data, so loading fails and the service reports it with a toast.
		out.write("not a favourites list".getBytes());
		out.close();
		start();
		assertEquals("Failed to load data", ShadowToast.getTextOfLatestToast());
	}
}
