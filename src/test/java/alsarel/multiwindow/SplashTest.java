/*
 * Tests the launch path AnimActivity, SplashActivity, MainActivity against a local AppServer, and
 * tests how AppListJSONParser handles good, empty, malformed and failed answers. serve() points
 * Globals at a fresh server, testApps() locates the bundled app list, and await() runs the main
 * looper while worker threads finish; PushTest uses all three. Globals.setServer is shared state,
 * so each test sets it before building any screen.
 */
package alsarel.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import alsarel.multiwindow.Splash_data.activities.AnimActivity;
import alsarel.multiwindow.Splash_data.activities.SplashActivity;
import alsarel.multiwindow.Splash_data.model.AppList;
import alsarel.multiwindow.Splash_data.parser.AppListJSONParser;
import alsarel.multiwindow.Splash_data.parser.Globals;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	AppServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Serves the test app list and points the app at it. */
	static AppServer serve(File apps) throws Exception {
		// AppServer binds a free loopback port, and getUrl() gives its /dj/ base.
		AppServer server = new AppServer(apps);
		Globals.setServer(server.getUrl());
		return server;
	}

	static File testApps() throws Exception {
		// The folder of this resource also holds the images the server sends under images/.
		return new File(SplashTest.class.getResource("/appserver/apps.json").toURI());
	}

	/** Runs the main looper until the answer from another thread is there. */
	static <T> T await(Callable<T> answer) throws Exception {
		// Each of the 200 rounds advances the looper clock by 50 ms and sleeps 25 ms of real time
		// so other threads can run; a null answer means keep waiting, so the wait gives up after
		// at least 5 s of real time.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T value = answer.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(25);
		}
		// Fails the calling test when no answer came.
		throw new AssertionError("no answer");
	}

	@Test
	public void launcherRunsProgressThenListsTheServersApps() throws Exception {
		server = serve(testApps());
		// Frames run only as the test moves the clock, so the progress can be seen half-way.
		ShadowChoreographer.setPaused(true);
		AnimActivity anim = Robolectric.buildActivity(AnimActivity.class).setup().get();
		CircularProgressBar progress = (CircularProgressBar) anim.findViewById(R.id.progress);
		// 35 steps of 100 ms give 3.5 s of looper time; at step 15, after 1.6 s, the bar must be
		// neither empty nor full.
		for (int i = 0; i < 35; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (i == 15) {
				assertTrue(progress.getProgress() > 0 && progress.getProgress() < 100);
			}
		}
		// Delta 0 requires the animation to have ended exactly at 100.
		assertEquals(100, progress.getProgress(), 0);
		assertTrue(anim.isFinishing());
		Intent next = shadowOf(anim).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
		final ListView list = (ListView) splash.findViewById(R.id.lvApps);
		// The adapter appears only after the list arrives from the worker thread, so it is
		// awaited.
		await(() -> list.getAdapter());
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each position.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtname)).getText().toString());
		}
		// The names and their order come from the test resource apps.json.
		assertEquals(Arrays.asList("Photo Grid", "Night Notes"), names);
		// Glide cross-fades from the placeholder to the image the server sent.
		await(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.imglogo)).getDrawable() instanceof TransitionDrawable ? true : null);

		// Position 1 is Night Notes, so its store page is expected to open.
		list.performItemClick(null, 1, 0);
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=example.nightnotes", store.getDataString());
		// The start button leads to MainActivity.
		splash.findViewById(R.id.btnStart).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashWithServerDownListsNothingAndStarts() throws Exception {
		Globals.setServer("http://127.0.0.1:1/dj/");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final ListView list = (ListView) splash.findViewById(R.id.lvApps);
		await(() -> list.getAdapter());
		// A failed fetch still sets an adapter, but an empty one.
		assertEquals(0, list.getCount());
		splash.findViewById(R.id.btnStart).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void parserTurnsGoodAnswerIntoAppsAndBadOnesIntoNone() throws Exception {
		File dir = Files.createTempDirectory("apps").toFile();
		// Five cases: one good entry, an empty array, text that is not JSON, an entry with no
		// image or link, and null, for which the server is stopped so the request fails.
		for (String answer : new String[] { "[{\"app_name\": \"Solo\", \"app_image\": \"solo.png\", \"app_url\": \"market://solo\"}]",
				"[]", "not json", "[{\"app_name\": \"No image or link\"}]", null }) {
			File apps = new File(dir, "apps.json");
			// String.valueOf(null) writes "null", which keeps the file defined in every case.
			Files.write(apps.toPath(), String.valueOf(answer).getBytes());
			server = serve(apps);
			if (answer == null) {
				server.stop();
			}
			final ArrayList<List<AppList>> received = new ArrayList<>();
			// Only the first callback is recorded; the exit callback is not used by this test.
			new AppListJSONParser().SelectAllApps(new AppListJSONParser.AppListListener() {
				public void OnAppListReceived(ArrayList<AppList> arrlApps) {
					received.add(arrlApps);
				}

				public void OnAppListReceivedExit(ArrayList<AppList> arrlApps) {
				}
			}, Globals.strURLSplash);
			List<AppList> apps1 = await(() -> received.isEmpty() ? null : received.get(0));
			if (answer != null && answer.contains("market://solo")) {
				assertEquals(1, apps1.size());
				assertEquals("Solo", apps1.get(0).getAppName());
				// A bare image name is expected to be prefixed with the server's images/ URL, for
				// example solo.png becomes getUrl() + "images/solo.png".
				assertEquals(server.getUrl() + "images/solo.png", apps1.get(0).getAppImage());
				assertEquals("market://solo", apps1.get(0).getAppUrl());
			} else {
				assertNotNull(apps1);
				// Every bad answer must still produce an empty list, not null; the message names
				// the failing case.
				assertEquals(String.valueOf(answer), 0, apps1.size());
			}
		}
	}
}
