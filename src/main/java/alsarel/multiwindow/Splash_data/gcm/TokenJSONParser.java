package alsarel.multiwindow.Splash_data.gcm;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

import alsarel.multiwindow.Splash_data.parser.Globals;

/**
 * Sends a push token to the app server's registration address.
 */
public class TokenJSONParser {

	public interface TokenListener {
		void OnTokenReceived(boolean flag);
	}

	/**
	 * Posts the token and waits for the answer, so it must run off the main thread. Once the server
	 * has taken it ({"success":1}), the "token" preference is set. The listener, the registering
	 * service, is told the outcome either way.
	 */
	public void InsertToken(TokenListener listener, String token) {
		// Stays false on any failure, timeout or other answer, so the preference is set only after
		// a confirmed success.
		boolean taken = false;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Globals.strURLToken).openConnection();
			// Waits up to 10 s to connect and 10 s to read, so a dead server fails instead of
			// blocking the thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// Form-encoded, so a token holding +, / or = arrives intact.
			out.write(("token=" + URLEncoder.encode(token, "UTF-8")).getBytes("UTF-8"));
			out.close();
			// \A matches only at the start of the input, so next() returns the whole body at once.
			Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			taken = new JSONObject(answer.next()).optInt("success") == 1;
			answer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (taken) {
			// The listener doubles as the Context here, so it must be one.
			Globals.setPrefBoolean((Context) listener, "token", true);
		}
		listener.OnTokenReceived(taken);
	}
}
