package alsarel.multiwindow.Splash_data.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String settings in the app's default preferences, such as the exit screen's kept app list
 * "exit_json".
 */
public class PreferencesUtils {
	private final SharedPreferences prefs;

	private PreferencesUtils(Context context) {
		// Uses the application context, so holding this object keeps no activity alive. These are
		// the same preferences Globals uses.
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static PreferencesUtils getInstance(Context context) {
		// Returns a new wrapper on each call, not a shared instance. All wrappers read the same
		// preferences.
		return new PreferencesUtils(context);
	}

	public String getPrefString(String key) {
		return prefs.getString(key, "");
	}

	public void setPrefString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
