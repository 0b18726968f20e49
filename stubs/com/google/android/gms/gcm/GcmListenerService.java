// Stand-in for Google Cloud Messaging's GcmListenerService (push service, not served here). The host
// delivers a message by starting the service with an intent: its extras are handed to
// onMessageReceived(from, extras) on a worker thread, as GCM does.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public abstract void onMessageReceived(String from, Bundle data);

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
				onMessageReceived(extras.getString("from"), extras);
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
