// Stand-in for Facebook Audience Network's AdError (ad service, not served here).
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError();
}
