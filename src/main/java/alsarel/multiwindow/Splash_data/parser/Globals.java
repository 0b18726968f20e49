package alsarel.multiwindow.Splash_data.parser;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import alsarel.multiwindow.Splash_data.model.AppList;

/**
 * App-wide values: the app server's addresses, the last app list fetched for the exit screen, and
 * int and boolean settings kept in the app's default preferences.
 */
public class Globals {
	public static String strURLSplash;
	public static String strURLExitHalf;
	public static String strURLToken;
	public static String strURLImages;

	public static ArrayList<AppList> exitAppLists = new ArrayList<AppList>();

	static {
		// Runs once when the class loads, so the addresses exist before any fetch. setServer can
		// repoint them later, as the tests do.
		setServer("http://appserver.example/dj/");
	}

	/** The one server setting: points every address above at the given app server, ending with a slash. */
	public static void setServer(String url) {
		strURLSplash = url + "apps";
		strURLExitHalf = url + "apps?screen=exit";
		strURLToken = url + "token";
		strURLImages = url + "images/";
	}

	public static int getPref(Context context, String key) {
		// An unset key reads as 0 here and as false in getPrefBoolean.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static void setPref(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static boolean getPrefBoolean(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
}
