/*
 * Shows one icon per saved favourite, looked up by package name, and gives the launch intent for a
 * tapped favourite. If the package manager no longer knows a package, that row shows this app's
 * launcher icon instead of failing.
 */
package alsarel.multiwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The bar's favourites column: each favourite's icon.
 */
public class FavoriteAppCustomAdapter extends ArrayAdapter<InformationModel> {
	final int layout;

	public FavoriteAppCustomAdapter(Context context, int layout, ArrayList<InformationModel> favorites) {
		super(context, layout, favorites);
		this.layout = layout;
	}

	/** Favourite i's launch intent, or null once its app can no longer be launched. */
	public Intent getLaunchIntent(int i) {
		// getLaunchIntentForPackage gives null when the package has no launcher activity, even
		// though the package itself may still be installed.
		return getContext().getPackageManager().getLaunchIntentForPackage(getItem(i).packageName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.fav_icon);
		try {
			icon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(getItem(position).packageName));
		} catch (PackageManager.NameNotFoundException e) {
			icon.setImageResource(R.mipmap.ic_launcher);
		}
		return convertView;
	}
}
