package alsarel.multiwindow.Splash_data.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import alsarel.multiwindow.R;

/**
 * Fetches an instance token, sends it to the server, subscribes it to the topics and records the
 * outcome in "sentTokenToServer".
 */
public class RegistrationIntentService extends IntentService implements
		TokenJSONParser.TokenListener {
	private static final String TAG = "RegIntentService";
	private static final String[] TOPICS = { "global" };
	private boolean sent;

	public RegistrationIntentService() {
		super(TAG);
	}

	private void sendRegistrationToServer(String token) {

		TokenJSONParser tokenJSONParser = new TokenJSONParser();
		// Hands the token over through TokenJSONParser; its result comes back through
		// OnTokenReceived.
		tokenJSONParser.InsertToken(this, token);
	}

	/**
	 * Subscribes the token to each topic in TOPICS.
	 * 
	 * @param token
	 *            The new token.
	 */
	private void subscribeTopics(String token) {
		GcmPubSub pubSub = GcmPubSub.getInstance(this);
		for (String topic : TOPICS) {
			pubSub.subscribe(token, "/topics/" + topic, null);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(
					getString(R.string.gcm_defaultSenderId),
					"GCM", null);

			sendRegistrationToServer(token);

			subscribeTopics(token);

			// True only when the server took the token and every topic subscription returned
			// without throwing.
			sharedPreferences.edit().putBoolean("sentTokenToServer",
					sent).apply();
		} catch (Exception e) {
			// Any failure records false, so the upload can be tried again later.
			sharedPreferences.edit().putBoolean("sentTokenToServer",
					false).apply();
		}

	}

	@Override
	public void OnTokenReceived(boolean flag) {
		// Keeps whether the server took the token, then stops the service.
		sent = flag;
		stopSelf();
	}
}
