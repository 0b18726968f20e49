/*
 * Tests the settings screens against MultiWinService: MainActivity's toggle, speed bar, theme
 * button and exit dialog, and ThemeActivity's theme picker. The picked theme is kept under
 * "flagfortheme" in the preferences file named after the package, which the service reads when it
 * is created. Each test points the app at an unreachable server first and destroys any service it
 * built afterwards.
 */
package alsarel.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import alsarel.multiwindow.Splash_data.activities.ExitActivity;
import alsarel.multiwindow.Splash_data.parser.Globals;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences barPrefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	/**
	 * The service a test built, kept so stopService() can destroy it.
	 */
	ServiceController<MultiWinService> service;

	@Before
	public void noAppServer() {
		// Nothing listens on port 1 here, so any request the screens make fails rather than
		// reaching a real server.
		Globals.setServer("http://127.0.0.1:1/dj/");
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	static int backgroundOf(View view) {
		// Gives the drawable resource the view's background was inflated from, to compare with
		// R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void homeScreenRunsTheBarAtItsSpeedAndExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ToggleButton toggle = (ToggleButton) main.findViewById(R.id.service_toggle);
		assertFalse(toggle.isChecked());
		((SeekBar) main.findViewById(R.id.speed_bar)).setProgress(2);
		toggle.performClick();
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(MultiWinService.class.getName(), started.getComponent().getClassName());
		// Only create() runs; the checks after this hold once onCreate has finished.
		service = Robolectric.buildService(MultiWinService.class, started).create();
		assertTrue(service.get().showHideButton.isAttachedToWindow());
		assertEquals(View.VISIBLE, service.get().showHideButton.getVisibility());
		assertEquals(750, MultiWinService.showAnim.getDuration());

		main.findViewById(R.id.theme_bt).performClick();
		assertEquals(ThemeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A second click on the toggle stops the service instead of starting it.
		toggle.performClick();
		assertEquals(MultiWinService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());

		// Back does not finish MainActivity at once; it asks ExitActivity for a result.
		main.onBackPressed();
		ShadowActivity.IntentForResult exitRequest = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ExitActivity.class.getName(), exitRequest.intent.getComponent().getClassName());
		Activity exit = Robolectric.buildActivity(ExitActivity.class, exitRequest.intent).setup().get();
		exit.findViewById(R.id.btnHome).performClick();
		// The exit screen's result code is handed back by hand, since Robolectric does not pass
		// results between activities; btnHome leaves MainActivity running.
		shadowOf(main).receiveResult(exitRequest.intent, shadowOf(exit).getResultCode(), null);
		assertFalse(main.isFinishing());
		// A fresh ExitActivity is built from the same request so btnYes can be tried, and that
		// result finishes MainActivity.
		exit = Robolectric.buildActivity(ExitActivity.class, exitRequest.intent).setup().get();
		exit.findViewById(R.id.btnYes).performClick();
		shadowOf(main).receiveResult(exitRequest.intent, shadowOf(exit).getResultCode(), null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pickedThemeColoursTheBarAndStays() {
		// commit() writes synchronously, so the service created next reads theme 1.
		barPrefs.edit().putInt("flagfortheme", 1).commit();
		service = Robolectric.buildService(MultiWinService.class).create();
		assertEquals(R.drawable.theme1, backgroundOf(MultiWinService.llMultiWindow));
		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		assertEquals(View.VISIBLE, themes.findViewById(R.id.theme1Select).getVisibility());
		assertEquals(View.GONE, themes.findViewById(R.id.theme0Select).getVisibility());

		// Picking a theme recolours the running bar at once, stores its number and closes the
		// picker.
		themes.findViewById(R.id.theme3).performClick();
		assertEquals(R.drawable.theme3, backgroundOf(MultiWinService.llMultiWindow));
		// The -1 default tells an absent key from a stored one.
		assertEquals(3, barPrefs.getInt("flagfortheme", -1));
		assertTrue(themes.isFinishing());

		service.destroy();
		// A new service reads the stored 3, which shows the choice outlives the service.
		service = Robolectric.buildService(MultiWinService.class).create();
		assertEquals(R.drawable.theme3, backgroundOf(MultiWinService.llMultiWindow));
		service.get().overlayView.findViewById(R.id.apps_bt).performClick();
		// With theme 3 stored, the apps panel is expected to use theme_bg4.
		assertEquals(R.drawable.theme_bg4, backgroundOf(service.get().bgLayout));
	}

	@Test
	public void themeNeedsTheServiceOn() {
		// No service exists in this test, so the picker refuses with a toast and writes nothing.
		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		themes.findViewById(R.id.theme3).performClick();
		assertEquals("Please Turn on Multi Window Service", ShadowToast.getTextOfLatestToast());
		assertFalse(barPrefs.contains("flagfortheme"));
		assertTrue(themes.isFinishing());
	}
}
