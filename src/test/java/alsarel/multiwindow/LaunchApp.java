package alsarel.multiwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alsarel.multiwindow.Splash_data.parser.Globals;
import appserver.AppServer;

/**
 * Starts the app as the launcher does: `mvn -B test -Dtest=LaunchApp`. It serves
 * src/test/resources/appserver/apps.json (or the file named by -Dapps=FILE) from the app-server
 * replacement, points the app at it, opens the launcher activity, lets the splash run its course and
 * prints the activity then on screen with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		String apps = System.getProperty("apps");
		AppServer server = new AppServer(apps != null ? new File(apps)
				: new File(LaunchApp.class.getResource("/appserver/apps.json").toURI()));
		// Repointed before any activity starts, so every fetch goes to the local server.
		Globals.setServer(server.getUrl());
		Context context = RuntimeEnvironment.getApplication();
		// The intent the launcher itself uses, so the first activity is the one the manifest
		// names.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = start(launch);
		Intent next;
		// Follows each activity to the next one it started, until one starts no other. That last
		// one is on screen.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			activity = start(next);
		}
		System.out.println("On screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
		server.stop();
	}

	private static Activity start(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// The splash's progress runs 3 s; the app list comes from the server on another thread.
		for (int i = 0; i < 40; i++) {
			// The sleep lets the server thread run, and idleFor then runs what it posted. 40
			// rounds give 2 s of real time and 4 s of main-looper time, past the 3 s progress.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return activity;
	}

	private static void print(View view) {
		// Only text views actually shown, so texts in hidden layouts are left out.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
