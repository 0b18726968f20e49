// Stand-in for Google's InstanceID (push service, not served here): it makes one random token per
// process and hands it out for every sender.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static final String TOKEN = UUID.randomUUID().toString();

	public static InstanceID getInstance(Context context) {
		return new InstanceID();
	}

	public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
		// Never throws here, unlike Google's.
		return TOKEN;
	}
}
