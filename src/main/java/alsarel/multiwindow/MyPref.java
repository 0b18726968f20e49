package alsarel.multiwindow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The bar's settings in the package-named preferences: its theme, which ThemeActivity stores as
 * "flagfortheme", and its speed, which MainActivity stores.
 */
public class MyPref {
	SharedPreferences prefs;

	public MyPref(Context context) {
		// Named after the package, so these settings live apart from the default preferences used
		// by Globals and PreferencesUtils.
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public int getWindowTheme() {
		return prefs.getInt("flagfortheme", 0);
	}

	public int getBarSpeed() {
		// Reads as 0 until a speed is first set.
		return prefs.getInt("barspeed", 0);
	}

	public void setBarSpeed(int speed) {
		prefs.edit().putInt("barspeed", speed).apply();
	}
}
