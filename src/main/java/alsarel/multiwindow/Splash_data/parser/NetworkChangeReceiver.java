package alsarel.multiwindow.Splash_data.parser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alsarel.multiwindow.Splash_data.activities.ExitActivity;

/**
 * Registered by the exit screen while it is on view: on a connectivity change it lists the apps
 * again, from the server or from the kept list.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	private final Activity activity;

	public NetworkChangeReceiver(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The activity must be an ExitActivity, because any other fails the cast. Every connectivity
	 * broadcast triggers a fresh listing.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		((ExitActivity) activity).setNetworkdetail();
	}
}
