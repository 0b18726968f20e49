/*
 * Runs a floating panel drawn over other apps, offering a grid of every installed app that has a
 * launch intent and a favorites list saved to a file with Java serialization. onCreate loads the
 * favorites, builds the animations and views, fills the grid, wires the listeners and only then
 * adds the overlay to the WindowManager. Tapping a grid item appends to the favorites and tapping
 * a favorite launches that app. The panel views, animations, favorites and flags are static so the
 * inner listeners and ThemeActivity can reach them. Favorites are written back whenever the picker
 * closes and again in onDestroy.
 */
package alsarel.multiwindow;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiWinService extends Service implements OnClickListener {

	/**
	 * ThemeActivity sets this bar's background directly, so it is only usable between onCreate and
	 * onDestroy of a running service.
	 */
	public static LinearLayout llMultiWindow;
	static LinearLayout appContainer;
	/**
	 * True while the app picker container is gone; every path that closes the picker also saves
	 * favorites, and AppsClickListener sets it false when it opens.
	 */
	static boolean panelHidden;
	View overlayView;
	static ListView favoriteList;
	WindowManager.LayoutParams windowLayoutParams;
	WindowManager windowManager;
	Button showHideButton;
	static Animation showAnim;
	static Animation hideAnim;
	Animation bounceAnim;
	/**
	 * Backs favoriteAdapter. loadAppData replaces this reference, so it must run before the
	 * adapter is built, as onCreate does; later additions and removals go through this same list.
	 */
	static ArrayList<InformationModel> favorites = new ArrayList<InformationModel>();
	LinearLayout bgLayout;
	/**
	 * Set in onCreate and cleared in onDestroy; ThemeActivity checks it before touching
	 * llMultiWindow.
	 */
	static boolean serviceRunning = false;
	static FavoriteAppCustomAdapter favoriteAdapter;
	static String dataFilePath;
	protected int selectedIndex = 0;
	/**
	 * Indexed by prefs.getWindowTheme() in onCreate, so that value must fall in 0..6.
	 */
	int[] themeDrawables = new int[] { R.drawable.theme0, R.drawable.theme1,
			R.drawable.theme2, R.drawable.theme3, R.drawable.theme4,
			R.drawable.theme5, R.drawable.theme6 };

	private InterstitialAd mInterstitialAdMob;

	/**
	 * Reads the whole list with one readObject. A missing file or a null result gives an empty
	 * list; any exception shows a toast and leaves favorites unchanged. The finally block closes
	 * the stream when an exception skipped the earlier close.
	 */
	private void loadAppData() {

		ObjectInputStream _oinputstream = null;

		try {

			File _file = new File(dataFilePath);
			if (_file.exists()) {


				_oinputstream = new ObjectInputStream(
						new FileInputStream(dataFilePath));

				// Unchecked cast: the file must hold the ArrayList written by saveAppsData, or a
				// ClassCastException lands in the catch.
				favorites = ((ArrayList<InformationModel>) _oinputstream
						.readObject());
				_oinputstream.close();
				if (favorites == null) {
					favorites = new ArrayList<InformationModel>();
					
				}
			} else {
				
				favorites = new ArrayList<InformationModel>();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Failed to load data",
					Toast.LENGTH_SHORT).show();
		} finally {
			try {
				if (_oinputstream != null) {
					_oinputstream.close();
				}
			} catch (Exception e) {
			}
		}
	}


	MyPref prefs;

	/**
	 * Overwrites the file with the whole list each call. writeObject needs every InformationModel
	 * to be Serializable, otherwise the catch shows the failure toast.
	 */
	private void saveAppsData() {

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(dataFilePath));
			oos.writeObject(favorites);
			oos.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Failed to save data",
					Toast.LENGTH_SHORT).show();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posting defers the selection until the list has processed the data change. With 5 favorites
	 * this selects row 4, the last one.
	 */
	public static void scrollMyListViewToBottom() {
		favoriteList.post(new Runnable() {
			@Override
			public void run() {
				// Select the last row so it will scroll into view
				favoriteList.setSelection(favoriteAdapter.getCount() - 1);
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Only the settings button is registered with this listener. It closes an open picker the same
	 * way OkClickListener does, saving favorites, then animates the bar and the toggle button out
	 * and opens MainActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.setting_bt:
			if (!panelHidden) {
				appContainer.setVisibility(View.GONE);
				panelHidden = true;
				saveAppsData();
				bgLayout.setBackgroundColor(Color.TRANSPARENT);
				favoriteList.setAdapter(favoriteAdapter);
			}
			// hideAnim's end listener sets the bar to GONE and shows the toggle button again.
			llMultiWindow.startAnimation(hideAnim);
			showHideButton.startAnimation(hideAnim);

			Intent intent = new Intent(this, MainActivity.class);
			// NEW_TASK is required because the activity is started from a Service context rather
			// than an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		prefs = new MyPref(getApplicationContext());
		panelHidden = true;
		// Must be set before loadAppData, which reads it.
		dataFilePath = getFilesDir() + "/appInfo.dat";
		loadAppData();
		serviceRunning = true;
		// Overlay window over other apps: NOT_FOCUSABLE leaves key input to the app underneath,
		// NOT_TOUCH_MODAL passes touches outside the overlay to the windows behind, and
		// WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE, which ContainerTouchListener
		// uses to hide the bar.
		windowLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowLayoutParams.gravity = Gravity.LEFT;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		showAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.show_anim);
		// Duration grows in 250 ms steps: a bar speed of 0 gives 250 ms and a speed of 2 gives 250
		// + 2*250 = 750 ms.
		showAnim.setDuration(250 + (prefs.getBarSpeed() * 250));
		hideAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.hide_anim);
		hideAnim.setDuration(250 + (prefs.getBarSpeed() * 250));
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		overlayView = inflater.inflate(R.layout.overlay_layout, null);
		showHideButton = ((Button) overlayView.findViewById(R.id.show_hide_bt));
		llMultiWindow = ((LinearLayout) overlayView
				.findViewById(R.id.ll_multi_window_container));
		llMultiWindow.setBackgroundResource(themeDrawables[prefs
				.getWindowTheme()]);
		LinearLayout llBt = ((LinearLayout) overlayView.findViewById(R.id.ll_bt));
		bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bounce_anim);
		bgLayout = ((LinearLayout) overlayView.findViewById(R.id.ll_bg));
		GridView gv = ((GridView) overlayView.findViewById(R.id.app_grid));
		appContainer = ((LinearLayout) overlayView
				.findViewById(R.id.app_container));
		favoriteList = ((ListView) overlayView
				.findViewById(R.id.favrt_app_container));

		Button appsBt = ((Button) overlayView.findViewById(R.id.apps_bt));
		Button settings = ((Button) overlayView.findViewById(R.id.setting_bt));
		Button ok = ((Button) overlayView.findViewById(R.id.ok_bt));
		PackageManager pManager = getPackageManager();
		List<PackageInfo> list = pManager.getInstalledPackages(0);
		ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		// Keeps only packages the launcher can start, so every grid entry can later produce a
		// launch intent.
		for (PackageInfo packageInfo : list) {
			if (pManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
				apps.add(packageInfo.applicationInfo);
			}
		}
		CustomAdapter appAdapter = new CustomAdapter(getApplicationContext(),
				R.layout.grid_app_layout, apps);
		// Wraps the same favorites list, so changing the list and then calling
		// notifyDataSetChanged or setAdapter refreshes the view.
		favoriteAdapter = new FavoriteAppCustomAdapter(getApplicationContext(),
				R.layout.fav_list_layout, favorites);

		gv.setAdapter(appAdapter);
		favoriteList.setAdapter(favoriteAdapter);

		showHideButton.setOnClickListener(new ShowHideClickListener(
				showHideButton));
		showHideButton.setOnLongClickListener(new ShowHideLongClickListener(
				showHideButton));
		// Consumes every touch on the button strip so it does not fall through to
		// ContainerTouchListener on the root and hide the bar.
		llBt.setOnTouchListener(new LayoutTouchListener(
				showHideButton));
		appsBt.setOnClickListener(new AppsClickListener(appContainer, bgLayout));
		gv.setOnItemClickListener(new GridItemClickListener());
		favoriteList.setOnItemClickListener(new FavoriteItemClickListener());
		ok.setOnClickListener(new OkClickListener(appContainer, bgLayout));
		settings.setOnClickListener(this);
		overlayView.setOnTouchListener(new ContainerTouchListener(appContainer,
				bgLayout));
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the bar is hidden, the toggle button takes its place.
				MultiWinService.llMultiWindow.setVisibility(View.GONE);
				showHideButton.setVisibility(View.VISIBLE);
			}
		});
		showAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// Added last so the overlay only appears once every view and listener is set up.
		windowManager.addView(overlayView, windowLayoutParams);

	}

	@Override
	public void onDestroy() {

		// Removes the overlay before saving so the window is not left attached; overlayView is
		// nulled so a second call skips the removal.
		super.onDestroy();
		if (overlayView != null) {
			windowManager.removeView(overlayView);
			overlayView = null;
		}
		saveAppsData();
		serviceRunning = false;

	}

	/**
	 * Handles touches that reach the overlay root, including outside touches. While the bar is
	 * visible it starts the hide animation and, if the picker is open, closes it and saves. It
	 * always returns false, so the touch is never consumed.
	 */
	class ContainerTouchListener implements OnTouchListener {
		final LinearLayout container;
		final LinearLayout background;

		ContainerTouchListener(LinearLayout container, LinearLayout background) {
			this.container = container;
			this.background = background;
		}

		public boolean onTouch(View v, MotionEvent event) {
			if (MultiWinService.llMultiWindow.getVisibility() == View.VISIBLE) {
				MultiWinService.llMultiWindow.startAnimation(MultiWinService.hideAnim);
                if (!MultiWinService.panelHidden) {
					container.setVisibility(View.GONE);
					MultiWinService.panelHidden = true;
					MultiWinService.this.saveAppsData();
					background.setBackgroundColor(Color.TRANSPARENT);
					MultiWinService.favoriteList.setAdapter(MultiWinService.favoriteAdapter);
					return false;
				}
				return false;
			}

			return false;

		}
	}

	class FavoriteItemClickListener implements OnItemClickListener {
		FavoriteItemClickListener() {
		}

		/**
		 * The position indexes the favorites list through the adapter; NEW_TASK is needed from a
		 * service context.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = MultiWinService.favoriteAdapter.getLaunchIntent(position);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Appends the tapped app's package name to favorites. No duplicate check is made, so the same
	 * app can appear more than once. The list then scrolls to the new last row.
	 */
	class GridItemClickListener implements OnItemClickListener {
		GridItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
			MultiWinService.favorites.add(new InformationModel(app.packageName));
			MultiWinService.favoriteAdapter.notifyDataSetChanged();
			scrollMyListViewToBottom();
		}

	}

	/**
	 * Opens the picker. The background comes from the "flagfortheme" value that ThemeActivity
	 * writes: 0..5 map to theme_bg1..theme_bg6, and any other value leaves the background as it
	 * was. It clears panelHidden so the next close saves.
	 */
	class AppsClickListener implements OnClickListener {
		final LinearLayout container;
		final LinearLayout background;

		AppsClickListener(LinearLayout container,
				LinearLayout background) {
			this.container = container;
			this.background = background;
		}

		public void onClick(View view) {
			container.setVisibility(LinearLayout.VISIBLE);

			SharedPreferences myPrefs = getSharedPreferences(
					getPackageName(), MODE_PRIVATE);
			int value =  myPrefs.getInt("flagfortheme", 0);

			if (value == 0) {
				background.setBackgroundResource(R.drawable.bg1);
				background.setBackgroundResource(R.drawable.theme_bg1);
			} else if (value == 1) {
				background.setBackgroundResource(R.drawable.theme_bg2);
			} else if (value == 2) {
				background.setBackgroundResource(R.drawable.theme_bg3);
			} else if (value == 3) {
				background.setBackgroundResource(R.drawable.theme_bg4);
			} else if (value == 4) {
				background.setBackgroundResource(R.drawable.theme_bg5);
			} else if (value == 5) {
				background.setBackgroundResource(R.drawable.theme_bg6);
			}
			container.startAnimation(bounceAnim);
			MultiWinService.panelHidden = false;
			favoriteList.setAdapter(favoriteAdapter);
		}

	}

	/**
	 * Holds the toggle button but does not use it; it only absorbs touches.
	 */
	class LayoutTouchListener implements OnTouchListener {
		final Button button;

		LayoutTouchListener(Button button) {
			this.button = button;
		}

		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}
	}

	/**
	 * Closes the picker, saves favorites and clears the dimmed background, mirroring the closing
	 * branch of ContainerTouchListener.
	 */
	class OkClickListener implements OnClickListener {
		final LinearLayout container;
		final LinearLayout background;

		OkClickListener(LinearLayout container,
				LinearLayout background) {
			this.container = container;
			this.background = background;
		}

		public void onClick(View view) {
			container.setVisibility(LinearLayout.GONE);
			MultiWinService.panelHidden = true;
			saveAppsData();
			background.setBackgroundColor(Color.TRANSPARENT);
			favoriteList.setAdapter(favoriteAdapter);
		}
	}

	/**
	 * Repeats the service's settings handling through its own fields, so container, background and
	 * service must all be assigned before a click arrives.
	 */
	class SettingsClickListener implements OnClickListener {
		LinearLayout container;
		LinearLayout background;
		MultiWinService service;

		public void onClick(View view) {
			if (!panelHidden) {
				container.setVisibility(View.GONE);
				panelHidden = true;
				service.saveAppsData();
				background.setBackgroundColor(Color.TRANSPARENT);
				favoriteList.setAdapter(favoriteAdapter);
			}
			llMultiWindow.startAnimation(hideAnim);


			Intent intent = new Intent(service, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
		}

	}

	/**
	 * Shows the bar and first drops every favorite whose launch intent is now null. After a
	 * removal the i -= 1 cancels the following i += 1, so the item that shifted into slot i is
	 * checked next. For example, with [A, B, C] and B gone, i stays at 1 and C is checked.
	 * setAdapter refreshes the list after each removal.
	 */
	class ShowHideClickListener implements OnClickListener {
		final Button button;

		ShowHideClickListener(Button button) {
			this.button = button;
		}

		public void onClick(View view) {
			MultiWinService.llMultiWindow.setVisibility(View.VISIBLE);


			int i = 0;

			// Drop favorites whose app can no longer be launched
			while (i < MultiWinService.favorites.size()) {
				if (MultiWinService.favoriteAdapter.getLaunchIntent(i) == null) {
					MultiWinService.favorites.remove(i);
					i -= 1;

					MultiWinService.favoriteList
							.setAdapter(MultiWinService.favoriteAdapter);
				}
				i += 1;
			}

			MultiWinService.llMultiWindow
					.startAnimation(MultiWinService.showAnim);
			// The toggle button hides while the bar is shown; hideAnim's end listener brings it
			// back.
			this.button.setVisibility(View.GONE);


		}
	}

	/**
	 * Hides the toggle button without showing the bar. Returning true consumes the long press, so
	 * no click follows.
	 */
	class ShowHideLongClickListener implements OnLongClickListener {
		final Button button;

		ShowHideLongClickListener(Button button) {
			this.button = button;
		}

		public boolean onLongClick(View view) {
			this.button.setVisibility(View.GONE);
			return true;
		}
	}
}
