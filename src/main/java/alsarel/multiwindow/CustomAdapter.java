/*
 * Fills each row of an app grid or list with one ApplicationInfo's icon and label. Both are loaded
 * through the package manager each time a row is bound. New rows are inflated from the
 * constructor's layout only when there is no view to recycle.
 */
package alsarel.multiwindow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The bar's apps panel: each launchable app's icon and label.
 */
public class CustomAdapter extends ArrayAdapter<ApplicationInfo> {
	/**
	 * Layout inflated for new rows; it must contain R.id.app_icon and R.id.app_label.
	 */
	final int layout;

	public CustomAdapter(Context context, int layout, ArrayList<ApplicationInfo> apps) {
		super(context, layout, apps);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already holds both child views, so only the icon and label are rebound
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		PackageManager pManager = getContext().getPackageManager();
		ApplicationInfo app = getItem(position);
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(app.loadIcon(pManager));
		((TextView) convertView.findViewById(R.id.app_label)).setText(app.loadLabel(pManager));
		return convertView;
	}
}
