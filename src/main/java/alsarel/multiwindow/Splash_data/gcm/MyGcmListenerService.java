/*
 * Receives push messages, reads an "apps" JSON array from the payload and posts one custom
 * notification per array entry. Each entry is copied into a GCMModel, numbered from the static
 * notificationCount and passed to sendNotificationLow. That method fills a RemoteViews layout with
 * the downloaded icon, the name and the message, and links a tap to the entry's play link. The
 * number serves as both the notification id and the PendingIntent request code, so notifications
 * posted during one process run do not replace each other.
 */
package alsarel.multiwindow.Splash_data.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

import alsarel.multiwindow.R;

public class MyGcmListenerService extends GcmListenerService {
	public static ArrayList<GCMModel> listGcmModels = new ArrayList<GCMModel>();
	public static int notificationCount = 1;

	/**
	 * Downloads and decodes an image over HTTP on the calling thread. It returns null when the URL
	 * is malformed, when the request fails, or when the stream cannot be decoded, and it
	 * disconnects the connection in every case.
	 */
	public static Bitmap getBitmapFromURL(String strURL) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(strURL);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return bitmap;
	}

	private void sendNotificationLow(GCMModel gcmModel) {
		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification);
		// When the icon download yields no bitmap, the image view is hidden instead of being left
		// empty.
		if(getBitmapFromURL(gcmModel.getIcon())!=null)
		{
		remoteViews.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(gcmModel.getIcon()));
		remoteViews.setViewVisibility(R.id.ivAppImage, View.VISIBLE);
		}
		else
		{
			remoteViews.setViewVisibility(R.id.ivAppImage, View.GONE);
		}
		remoteViews.setTextViewText(R.id.txtAppName, gcmModel.getAppname());
		remoteViews.setTextViewText(R.id.txtAppDescription,gcmModel.getMessage());
		// Set up notification

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gcmModel
				.getPlaylink()));
		
		// The priority serves as the request code; because each notification has a distinct code,
		// FLAG_UPDATE_CURRENT leaves the intents of other notifications alone.
		PendingIntent pi = PendingIntent.getActivity(this,
				gcmModel.getPriority(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Uri defaultSoundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_bell_1)
				.setTicker(getString(R.string.app_name))
				.setSound(defaultSoundUri).setContentIntent(pi)
				.setAutoCancel(true)
				.setContent(remoteViews);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(gcmModel.getPriority(),
				notificationBuilder.build());
		
	}

	/**
	 * Called when message is received.
	 * 
	 * @param from
	 *            SenderID of the sender.
	 * @param data
	 *            Data bundle containing message data as key/value pairs. For
	 *            Set of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {
		// Nothing is posted when the "apps" key is missing or holds an empty string.
		if (data.getString("apps") != null
				&& !data.getString("apps").equals("")) {
			try {
				JSONArray jsonArray = new JSONArray(data.getString("apps"));

				if (jsonArray != null && jsonArray.length() > 0) {
					// A malformed array or a missing key in an entry throws and ends the loop at
					// that entry; entries already handled keep their notifications.
					for (int i = 0; i < jsonArray.length(); i++) {
						GCMModel gcmModel = new GCMModel();

						gcmModel.setMessage(jsonArray.getJSONObject(i)
								.getString("message"));
						gcmModel.setBanner("http://appserver.example/dj/images/"
								+ jsonArray.getJSONObject(i).getString(
										"banner_url"));
						gcmModel.setIcon(jsonArray.getJSONObject(i).getString(
								"icon_url"));
						gcmModel.setPlaylink(jsonArray.getJSONObject(i)
								.getString("play_link"));
						gcmModel.setAppname(jsonArray.getJSONObject(i)
								.getString("app_name"));
						// Post-increment: the first entry gets the current count, for example 1 in
						// a fresh process, and the counter moves on to 2.
						gcmModel.setPriority(notificationCount++);

						sendNotificationLow(gcmModel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
