package alsarel.multiwindow.Splash_data.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alsarel.multiwindow.Splash_data.model.AppList;

/**
 * Fetches the maker's app list from the app server off the main thread and answers on the main
 * thread. A fetch that fails, or an answer that is not {"data": [...]}, answers with no apps.
 */
public class AppListJSONParser {

	public interface AppListListener {
		void OnAppListReceived(ArrayList<AppList> arrlApps);

		void OnAppListReceivedExit(ArrayList<AppList> arrlApps);
	}

	/** The splash screen's fetch; answers through OnAppListReceived. */
	public void SelectAllApps(final AppListListener listener, final String url) {
		fetch(listener, url, false);
	}

	/**
	 * The exit screen's fetch; answers through OnAppListReceivedExit and keeps a good answer as
	 * "exit_json" for the exit screen to show when offline. The listener is that screen.
	 */
	public void SelectAllAppsExit(final AppListListener listener, final String url) {
		fetch(listener, url, true);
	}

	private void fetch(final AppListListener listener, final String url, final boolean exit) {
		// Bound to the main looper, so the answer reaches the listener on the UI thread whichever
		// thread called.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays empty unless the whole answer parses, so a failure midway gives no apps
				// rather than some.
				ArrayList<AppList> apps = new ArrayList<AppList>();
				try {
					String answer = read(url);
					// getJSONArray throws if "data" is missing or is not an array, which lands in
					// the catch.
					apps = SetAppListPropertiesFromJSONArray(new JSONObject(answer).getJSONArray("data"));
					if (exit) {
						// Stored only after a full parse, so this code never keeps an answer that
						// failed to parse.
						PreferencesUtils.getInstance((Context) listener).setPrefString("exit_json", answer);
					}
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
				// A final copy, so the inner Runnable can capture it.
				final ArrayList<AppList> result = apps;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (exit) {
							listener.OnAppListReceivedExit(result);
						} else {
							listener.OnAppListReceived(result);
						}
					}
				});
			}
		}).start();
	}

	private static String read(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 10 s to connect and 10 s to read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		try {
			// An empty body has no token, so it yields "" and the JSON parse then throws.
			return answer.hasNext() ? answer.next() : "";
		} finally {
			answer.close();
		}
	}

	/**
	 * Turns the answer's "data" entries into apps; each entry holds "app_name", "app_image" (a file
	 * name under the server's images) and "app_url". An entry missing a key throws.
	 */
	public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray dataArray) throws JSONException {
		ArrayList<AppList> apps = new ArrayList<AppList>();
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject app = dataArray.getJSONObject(i);
			apps.add(new AppList(app.getString("app_name"),
					Globals.strURLImages + app.getString("app_image"), app.getString("app_url")));
		}
		return apps;
	}
}
