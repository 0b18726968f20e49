// Stand-in for Google Cloud Messaging's GcmPubSub (push service, not served here): it accepts every
// topic subscription.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

public class GcmPubSub {
	public static GcmPubSub getInstance(Context context) {
		return new GcmPubSub();
	}

	public void subscribe(String token, String topic, Bundle extras) {
	}
}
