/*
 * Robolectric tests of the exit screen: online listing from the local app server, offline fallback
 * to the kept "exit_json" list, and the rating prompt's schedule. Each test opens a new
 * ExitActivity. Network state is changed through the ConnectivityManager shadow. A server started
 * by a test is stopped after it.
 */
package alsarel.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alsarel.multiwindow.Splash_data.activities.ExitActivity;
import alsarel.multiwindow.Splash_data.parser.Globals;
import alsarel.multiwindow.Splash_data.parser.PreferencesUtils;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by tests that need the server; stopServer skips it when it is null.
	 */
	AppServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * setup() drives create, start and resume, so the screen is on view as a user would see it.
	 */
	static ExitActivity open() {
		return Robolectric.buildActivity(ExitActivity.class).setup().get();
	}

	/** Gives the network that was active. */
	NetworkInfo goOffline() {
		// Returns the previous network so the second test can restore it and go back online.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		return online;
	}

	static int tileBackground(GridView grid, int position) {
		// Asks the adapter for a new view at this position, so the check does not depend on which
		// tiles the grid has laid out.
		View tile = grid.getAdapter().getView(position, null, grid);
		return SettingsScreensTest.backgroundOf(tile.findViewById(R.id.main_layout));
	}

	@Test
	public void onlineExitScreenListsAppsConfirmsAndRates() throws Exception {
		server = SplashTest.serve(SplashTest.testApps());
		// Marked as rated so the rating prompt shown to unrated users does not come up over the
		// screen under check.
		Globals.setPrefBoolean(app, "isRated", true);
		ExitActivity exit = open();
		final GridView grid = (GridView) exit.findViewById(R.id.gvAppList);
		// Polls until the fetch thread's answer reaches the grid: the two apps that testApps
		// serves.
		SplashTest.await(() -> grid.getCount() == 2 ? true : null);
		assertEquals(View.VISIBLE, exit.findViewById(R.id.loutApps).getVisibility());
		// Tile backgrounds follow position: xml2 for the first tile and xml3 for the second.
		assertEquals(R.drawable.xml2, tileBackground(grid, 0));
		assertEquals(R.drawable.xml3, tileBackground(grid, 1));
		// A good online answer is kept for offline use.
		assertTrue(PreferencesUtils.getInstance(app).getPrefString("exit_json").contains("Night Notes"));

		grid.performItemClick(null, 0, 0);
		assertEquals("https://play.google.com/store/apps/details?id=example.photogrid",
				shadowOf(exit).getNextStartedActivity().getDataString());
		exit.findViewById(R.id.btnRate).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=alsarel.multiwindow",
				shadowOf(exit).getNextStartedActivity().getDataString());

		// No hides the confirm panel, and Back shows it again without finishing. Yes sets
		// RESULT_OK and finishes, which MainActivity's onActivityResult turns into closing itself.
		View confirm = exit.findViewById(R.id.exit_dialog);
		exit.findViewById(R.id.btnNo).performClick();
		assertEquals(View.GONE, confirm.getVisibility());
		exit.onBackPressed();
		assertEquals(View.VISIBLE, confirm.getVisibility());
		assertFalse(exit.isFinishing());
		exit.findViewById(R.id.btnYes).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void offlineExitScreenShowsOnlyAGoodKeptListUntilOnline() throws Exception {
		NetworkInfo online = goOffline();
		PreferencesUtils kept = PreferencesUtils.getInstance(app);
		// Each of these kept values fails to show the apps panel: an empty string, truncated JSON
		// and an empty data array.
		for (String json : new String[] { "", "{\"data\": [", "{\"data\": []}" }) {
			kept.setPrefString("exit_json", json);
			assertEquals(json, View.GONE, open().findViewById(R.id.loutApps).getVisibility());
		}
		kept.setPrefString("exit_json", "{\"data\": [{\"app_name\": \"Kept\", \"app_image\": \"kept.png\", \"app_url\": \"market://kept\"}]}");
		ExitActivity exit = open();
		final GridView grid = (GridView) exit.findViewById(R.id.gvAppList);
		assertEquals(View.VISIBLE, exit.findViewById(R.id.loutApps).getVisibility());
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		// While offline, a tap on a kept app only shows a toast and starts nothing.
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(exit).getNextStartedActivity());

		server = SplashTest.serve(SplashTest.testApps());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
		// The broadcast reaches the NetworkChangeReceiver registered by the open screen, which
		// lists the apps again from the server now that it is online.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		SplashTest.await(() -> grid.getCount() == 2 ? true : null);
	}

	/** Opens the exit screen, waits out the rating prompt's delay and gives the prompt, if shown. */
	Dialog openAndPrompt() {
		int shown = ShadowDialog.getShownDialogs().size();
		open();
		// Advances the main looper by 1 s so a prompt scheduled after a delay has been shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Comparing dialog counts before and after keeps a dialog from an earlier open from being
		// taken for this one.
		return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
	}

	@Test
	public void ratingPromptUntilRatedThenEverySixthExit() {
		goOffline();
		// Resets the static counter so the exit count starts at zero whatever earlier tests left.
		ExitActivity.dialogCount = 0;
		Dialog prompt = openAndPrompt();
		// Remind me later closes the prompt without marking the app rated, so the next open
		// prompts again.
		prompt.findViewById(R.id.txtReminmeLater).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(Globals.getPrefBoolean(app, "isRated"));

		prompt = openAndPrompt();
		prompt.findViewById(R.id.ivRateIcon).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=alsarel.multiwindow", store.getDataString());
		assertTrue(Globals.getPrefBoolean(app, "isRated"));
		// Once the app is rated, the next five exits show no prompt and the sixth does.
		for (int exits = 1; exits <= 5; exits++) {
			assertEquals("exit " + exits, null, openAndPrompt());
		}
		assertTrue(openAndPrompt().isShowing());
	}
}
