/*
 * Tests the push side of the app with Robolectric: deliver() starts MyGcmListenerService with a
 * message intent, and the tests check the notifications it posts, one per entry in the "apps"
 * JSON. refreshToken() runs the token-refresh service and then the registration it starts, and the
 * tests check the tokens the local AppServer records. The tests reuse SplashTest's serve() and
 * await() helpers, and each server is stopped after its test.
 */
package alsarel.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import alsarel.multiwindow.Splash_data.gcm.MyGcmListenerService;
import alsarel.multiwindow.Splash_data.gcm.MyInstanceIDListenerService;
import alsarel.multiwindow.Splash_data.gcm.RegistrationIntentService;
import alsarel.multiwindow.Splash_data.parser.Globals;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	final Application app = RuntimeEnvironment.getApplication();
	final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Set only by tests that need the app server; it stays null elsewhere, so stopServer() skips
	 * it.
	 */
	AppServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	static String app(String name, String icon) {
		return "{\"message\": \"Try " + name + "\", \"banner_url\": \"b.png\", \"icon_url\": \"" + icon
				+ "\", \"play_link\": \"market://details?id=example." + name + "\", \"app_name\": \"" + name + "\"}";
	}

	/** Delivers a push message as the host does and waits until the service has handled it. */
	void deliver(String apps) throws Exception {
		// The GcmListenerService stub passes the "from" extra to onMessageReceived and handles the
		// message on its own thread, so delivery must be awaited.
		Intent message = new Intent(app, MyGcmListenerService.class).putExtra("from", "0");
		// Passing null leaves the "apps" extra out, which is the message-without-apps case.
		if (apps != null) {
			message.putExtra("apps", apps);
		}
		ServiceController<MyGcmListenerService> service = Robolectric.buildService(MyGcmListenerService.class, message);
		service.create().startCommand(0, 1);
		// await() treats null as no answer yet, so this polls until the service's worker calls
		// stopSelf.
		SplashTest.await(() -> shadowOf(service.get()).isStoppedBySelf() ? true : null);
	}

	View shown(Notification notification) {
		// Inflates the notification's RemoteViews into a throwaway parent so its text and image
		// views can be read.
		return notification.contentView.apply(app, new FrameLayout(app));
	}

	@Test
	public void messagePostsOneNotificationPerApp() throws Exception {
		// icon.png is expected to sit beside the served apps.json, while missing.png makes
		// AppServer answer 404.
		server = SplashTest.serve(SplashTest.testApps());
		deliver("[" + app("Chess", server.getUrl() + "images/icon.png") + ","
				+ app("Radio", server.getUrl() + "images/missing.png") + "]");
		// Notifications come back in posting order, so index 0 is Chess and 1 is Radio.
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(2, posted.size());
		View chess = shown(posted.get(0));
		assertEquals("Chess", ((TextView) chess.findViewById(R.id.txtAppName)).getText().toString());
		assertEquals("Try Chess", ((TextView) chess.findViewById(R.id.txtAppDescription)).getText().toString());
		assertEquals(View.VISIBLE, chess.findViewById(R.id.ivAppImage).getVisibility());
		assertEquals("market://details?id=example.Chess",
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
		View radio = shown(posted.get(1));
		assertEquals("Radio", ((TextView) radio.findViewById(R.id.txtAppName)).getText().toString());
		// A failed icon download hides the image view instead of leaving it empty.
		assertEquals(View.GONE, radio.findViewById(R.id.ivAppImage).getVisibility());
		assertEquals("market://details?id=example.Radio",
				shadowOf(posted.get(1).contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void messageWithoutAppsOrWithABadEntryStops() throws Exception {
		deliver(null);
		assertEquals(0, shadowOf(notifications).size());
		// Entries are handled in order: Chess is posted although its icon address is unreachable,
		// the key-less entry ends handling, and Radio is never posted, so the total stays at 1.
		deliver("[" + app("Chess", "http://127.0.0.1:1/none.png") + ", {\"message\": \"no keys\"}, "
				+ app("Radio", "http://127.0.0.1:1/none.png") + "]");
		assertEquals(1, shadowOf(notifications).size());
	}

	/** Refreshes the token as the host does; gives the registration it started, if any. */
	Intent refreshToken() throws Exception {
		// Robolectric records services that are started instead of running them, so the
		// registration has to be built from the recorded intent.
		Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
		Intent registration = shadowOf(app).getNextStartedService();
		if (registration != null) {
			assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
			ServiceController<RegistrationIntentService> service = Robolectric.buildService(RegistrationIntentService.class, registration);
			service.create().startCommand(0, 1);
			// Both conditions are awaited so the assertions after this see the stored flag and not
			// only a stopped service.
			SplashTest.await(() -> shadowOf(service.get()).isStoppedBySelf()
					&& PreferenceManager.getDefaultSharedPreferences(app).contains("sentTokenToServer") ? true : null);
		}
		return registration;
	}

	@Test
	public void tokenIsSentOnEachRefresh() throws Exception {
		server = SplashTest.serve(SplashTest.testApps());
		assertTrue(refreshToken() != null);
		// Each refresh posts once; the InstanceID stub hands out the same token every time, so the
		// second refresh adds a second entry.
		assertEquals(1, server.getTokens().size());
		assertTrue(Globals.getPrefBoolean(app, "token"));
		assertTrue(Globals.getPrefBoolean(app, "sentTokenToServer"));
		assertTrue(refreshToken() != null);
		assertEquals(2, server.getTokens().size());
	}

	@Test
	public void tokenStaysUnsetWhileTheServerIsDown() throws Exception {
		Globals.setServer("http://127.0.0.1:1/dj/");
		refreshToken();
		// A failed post leaves both flags false.
		assertFalse(Globals.getPrefBoolean(app, "token"));
		assertFalse(Globals.getPrefBoolean(app, "sentTokenToServer"));
		// A later refresh still starts a registration, so sending can be retried.
		assertTrue(refreshToken() != null);
	}
}
