package alsarel.multiwindow.Splash_data.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import alsarel.multiwindow.Splash_data.parser.Globals;

/**
 * On token refresh, starts registration unless the "token" preference is already true.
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
		requestToken();
	}
}
