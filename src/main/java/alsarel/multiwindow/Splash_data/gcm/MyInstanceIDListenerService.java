package alsarel.multiwindow.Splash_data.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import alsarel.multiwindow.Splash_data.parser.Globals;

/**
 * On token refresh, clears the "token" preference and starts registration, as the old token is no
 * longer valid.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {
	/**
	 * Starts the registration service unless the "token" preference is set.
	 */
	private void requestToken() {

		boolean flag = Globals.getPrefBoolean(this, "token");
		if (!flag) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}
	}

	@Override
	public void onTokenRefresh() {
		Globals.setPrefBoolean(this, "token", false);
		requestToken();
	}
}
