/*
 * Binds a list of AppList entries to a three-column grid for the exit screen, inflating one
 * list_appstore_exit cell per item and reusing recycled cells through a ViewHolder kept in the
 * view tag. Each cell's background comes from colorPattern by row and column, so the cells at
 * positions 3r, 3r+1 and 3r+2 always get three different drawables. Name and logo come from the
 * item, with the logo loaded by Glide and the launcher icon as placeholder.
 */
package alsarel.multiwindow.Splash_data.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import alsarel.multiwindow.R;
import alsarel.multiwindow.Splash_data.model.AppList;

public class AppList_AdapterExit extends BaseAdapter {
	ArrayList<AppList> appList = new ArrayList<AppList>();
	private Activity activity;
	boolean exitMode;
	private static LayoutInflater inflater = null;
	/**
	 * Six rows of background codes 0, 1 and 2, one code per column; each row is a permutation, and
	 * rows 3 to 5 repeat rows 0 to 2.
	 */
	int[][] colorPattern = {{0,1,2},{2,0,1},{1,2,0},{0,1,2},{2,0,1},{1,2,0}};
	int columns;
	int itemCount;
	int row;
	int screenWidth;

	public AppList_AdapterExit(Activity activity, ArrayList<AppList> appList,
			boolean exitMode) {
		this.activity = activity;
		this.appList = appList;
		this.exitMode = exitMode;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       itemCount=appList.size();
		columns=3;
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
		double y;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels ;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_appstore_exit, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.imglogo);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txtname);
			viewHolder.install = (TextView) convertView
					.findViewById(R.id.txtInstall);
			// The blink animation is attached only when a cell is first inflated; recycled cells
			// keep the one they already carry.
			final Animation animBlink =
			            AnimationUtils.loadAnimation(activity,R.anim.blink);
			viewHolder.install.setAnimation(animBlink);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		} 
	
		// Row index for three cells per row, wrapped into 0..5 so it stays inside colorPattern.
		// Example: position 20 gives row 6, which wraps to 0, and column 20 % 3 = 2;
		// colorPattern[0][2] is 2, so the cell gets xml4.
		y=Math.floor(position/3.0);
		row=(int)y;
		if(row>5)
		{
			row=row%6;
		}
		Log.e("row no"," "+row%6);
		
		if(colorPattern[row][position % columns]==0)
		{
			viewHolder.layout.setBackgroundResource(R.drawable.xml2);
		}
		else if(colorPattern[row][position % columns]==1)
		{
			viewHolder.layout.setBackgroundResource(R.drawable.xml3);
		}
		else
		{
			viewHolder.layout.setBackgroundResource(R.drawable.xml4);
		}
	
		viewHolder.name.setText(appList.get(position).getAppName());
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
		ImageView logo;
		LinearLayout layout;
		
		TextView name;
		TextView install;
	}
}
