/*
 * Binds AppList entries to list_appstore_splash cells for a splash screen list, showing each app's
 * name and a Glide-loaded logo with the launcher icon as placeholder. Inflated cells keep their
 * view lookups in a ViewHolder set as the tag, so recycled cells skip findViewById.
 */
package alsarel.multiwindow.Splash_data.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import alsarel.multiwindow.R;
import alsarel.multiwindow.Splash_data.model.AppList;

public class AppList_AdapterSplash extends BaseAdapter {
	ArrayList<AppList> appList = new ArrayList<AppList>();
	private Activity activity;
	boolean exitMode;
	private static LayoutInflater inflater = null;

	int screenWidth;

	public AppList_AdapterSplash(Activity activity, ArrayList<AppList> appList,
			boolean exitMode) {
		this.activity = activity;
		this.appList = appList;
		this.exitMode = exitMode;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AppList entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels ;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_appstore_splash, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.imglogo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txtname);
			viewHolder.blinkView=(ImageView) convertView.findViewById(R.id.iv_blink);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		// Loaded and attached on every bind, recycled cells included, so each bound cell gets a
		// fresh blink animation on its iv_blink image.
		final Animation animBlink =
	            AnimationUtils.loadAnimation(activity,R.anim.blink);
		viewHolder.blinkView.setAnimation(animBlink);
		viewHolder.name.setText(appList.get(position).getAppName());
		// Glide ties the request to the activity and the target view, so binding a recycled cell
		// replaces the load it was showing.
		Glide.with(activity)
				.load(appList.get(position).getAppImage())
				.centerCrop()
				.placeholder(R.mipmap.ic_launcher)
				.crossFade()
				.into(viewHolder.logo);
		System.gc();
		return convertView;
	}
	static class ViewHolder {
		ImageView blinkView;
		ImageView logo;
		TextView name;
	}
}
