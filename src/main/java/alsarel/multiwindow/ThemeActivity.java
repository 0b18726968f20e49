/*
 * Lets the user choose one of six overlay bar themes. The chosen index is stored under
 * "flagfortheme" in the SharedPreferences file named after the package, and MultiWinService reads
 * that key when it opens its picker. While the service is running, a tap also recolors the bar at
 * once through MultiWinService.llMultiWindow. onCreate starts loading a Facebook interstitial,
 * opens the preferences and then binds the views, whose check marks reflect the stored index.
 * Every theme tap finishes the activity, whether or not the service is running.
 */
package alsarel.multiwindow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class ThemeActivity extends Activity implements OnClickListener, InterstitialAdListener {
	/**
	 * Each theme image is tappable, and its matching Select image below is the check mark;
	 * bindView and onClick show exactly one mark for an index from 0 to 5.
	 */
	ImageView theme0Image, theme1Image, theme2Image, theme3Image,theme5Image, theme4Image;
	ImageView theme0Select, theme1Select, theme2Select, theme3Select,theme5Select, theme4Select;
	private ImageView home;
	private Bundle bundle;
	private InterstitialAd interstitialAd;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Holds the last index written in onClick.
	 */
	public int flagfortheme = 0;
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int FINAL_SAVE = 20;
	/**
	 * Needs prefs to be assigned first. A stored index outside 0..5 matches no case, so the marks
	 * keep their layout visibility.
	 */
	private void bindView() {
		theme0Image = (ImageView) findViewById(R.id.theme0);
		theme0Image.setOnClickListener(this);
		theme1Image = (ImageView) findViewById(R.id.theme1);
		theme1Image.setOnClickListener(this);
		theme2Image = (ImageView) findViewById(R.id.theme2);
		theme2Image.setOnClickListener(this);
		theme3Image = (ImageView) findViewById(R.id.theme3);
		theme3Image.setOnClickListener(this);
		theme4Image = (ImageView) findViewById(R.id.theme4);
		theme4Image.setOnClickListener(this);
		theme5Image = (ImageView) findViewById(R.id.theme5);
		theme5Image.setOnClickListener(this);
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(this);

		theme0Select = (ImageView) findViewById(R.id.theme0Select);
		theme1Select = (ImageView) findViewById(R.id.theme1Select);
		theme2Select = (ImageView) findViewById(R.id.theme2Select);
		theme3Select = (ImageView) findViewById(R.id.theme3Select);
		theme4Select = (ImageView) findViewById(R.id.theme4Select);
		theme5Select = (ImageView) findViewById(R.id.theme5Select);

		switch (prefs.getInt("flagfortheme",0)) {

		case 0:
			theme0Select.setVisibility(View.VISIBLE);
			theme1Select.setVisibility(View.GONE);
			theme2Select.setVisibility(View.GONE);
			theme3Select.setVisibility(View.GONE);
			theme4Select.setVisibility(View.GONE);
			theme5Select.setVisibility(View.GONE);
			break;
		case 1:
			theme0Select.setVisibility(View.GONE);
			theme1Select.setVisibility(View.VISIBLE);
			theme2Select.setVisibility(View.GONE);
			theme3Select.setVisibility(View.GONE);
			theme4Select.setVisibility(View.GONE);
			theme5Select.setVisibility(View.GONE);
			break;
		case 2:
			theme0Select.setVisibility(View.GONE);
			theme1Select.setVisibility(View.GONE);
			theme2Select.setVisibility(View.VISIBLE);
			theme3Select.setVisibility(View.GONE);
			theme4Select.setVisibility(View.GONE);
			theme5Select.setVisibility(View.GONE);
			break;
		case 3:
			theme0Select.setVisibility(View.GONE);
			theme1Select.setVisibility(View.GONE);
			theme2Select.setVisibility(View.GONE);
			theme3Select.setVisibility(View.VISIBLE);
			theme4Select.setVisibility(View.GONE);
			theme5Select.setVisibility(View.GONE);
			break;
		case 4:
			theme0Select.setVisibility(View.GONE);
			theme1Select.setVisibility(View.GONE);
			theme2Select.setVisibility(View.GONE);
			theme3Select.setVisibility(View.GONE);
			theme4Select.setVisibility(View.VISIBLE);
			theme5Select.setVisibility(View.GONE);
			break;
		case 5:
			theme0Select.setVisibility(View.GONE);
			theme1Select.setVisibility(View.GONE);
			theme2Select.setVisibility(View.GONE);
			theme3Select.setVisibility(View.GONE);
			theme4Select.setVisibility(View.GONE);
			theme5Select.setVisibility(View.VISIBLE);
			break;
		}
		
	}
	/**
	 * The ad unit id comes from a string resource. This activity is the listener, so onAdLoaded
	 * shows the ad as soon as it arrives.
	 */
	private void showFbFullAd() {
      	 	interstitialAd = new InterstitialAd(this,getString(R.string.fb_interstitial));
         interstitialAd.setAdListener(this);
         interstitialAd.loadAd();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else
			switch (requestCode) {
			case FINAL_SAVE:
				bundle = data.getExtras();
				if (bundle.getBoolean("ToHome")) {
					finish();
				}
				break;
			}
	}
	@Override
	public void onAdClicked(Ad ad) {
		
	}
	@Override
	public void onAdLoaded(Ad ad) {
		  // Shows the ad only after re-checking that it is loaded.
		  if (interstitialAd != null && interstitialAd.isAdLoaded()) {
		         interstitialAd.show();
		     }
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		return;
	}

	/**
	 * A fresh editor is taken on each click. Home returns RESULT_OK and finishes. Each theme case
	 * stores its index, for example theme3 stores 3 and sets the bar to theme3; apply() writes
	 * asynchronously. If the service is not running, nothing is stored and a toast is shown
	 * instead. The activity finishes in every theme case.
	 */
	@Override
	public void onClick(View v) {
		
		prefsEditor = prefs.edit();
		switch (v.getId()) {
		case R.id.home:
			this.setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.theme0:
			if (MultiWinService.serviceRunning) {
				flagfortheme = 0;
				prefsEditor.putInt("flagfortheme", flagfortheme);
				prefsEditor.apply();
				// Recolors the live bar at once; the stored index only affects the picker
				// background the next time it opens.
				MultiWinService.llMultiWindow
				.setBackgroundResource(R.drawable.theme0);
				
				
				theme0Select.setVisibility(View.VISIBLE);
				theme1Select.setVisibility(View.GONE);
				theme2Select.setVisibility(View.GONE);
				theme3Select.setVisibility(View.GONE);
				theme4Select.setVisibility(View.GONE);
				theme5Select.setVisibility(View.GONE);
			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			this.finish();
			break;
		case R.id.theme1:
			if (MultiWinService.serviceRunning) {
				flagfortheme = 1;
				prefsEditor.putInt("flagfortheme", flagfortheme);
				prefsEditor.apply();
				MultiWinService.llMultiWindow.setBackgroundResource(R.drawable.theme1);
				
				
				theme0Select.setVisibility(View.GONE);
				theme1Select.setVisibility(View.VISIBLE);
				theme2Select.setVisibility(View.GONE);
				theme3Select.setVisibility(View.GONE);
				theme4Select.setVisibility(View.GONE);
				theme5Select.setVisibility(View.GONE);			
			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			this.finish();
			break;
		case R.id.theme2:
			if (MultiWinService.serviceRunning) {
				flagfortheme = 2;
				prefsEditor.putInt("flagfortheme", flagfortheme);
				prefsEditor.apply();

				MultiWinService.llMultiWindow
						.setBackgroundResource(R.drawable.theme2);
				
				
				

				theme0Select.setVisibility(View.GONE);
				theme1Select.setVisibility(View.GONE);
				theme2Select.setVisibility(View.VISIBLE);
				theme3Select.setVisibility(View.GONE);
				theme4Select.setVisibility(View.GONE);
				theme5Select.setVisibility(View.GONE);

			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case R.id.theme3:
			if (MultiWinService.serviceRunning) {
				flagfortheme = 3;
				prefsEditor.putInt("flagfortheme", flagfortheme);
				prefsEditor.apply();
				MultiWinService.llMultiWindow.setBackgroundResource(R.drawable.theme3);

				theme0Select.setVisibility(View.GONE);
				theme1Select.setVisibility(View.GONE);
				theme2Select.setVisibility(View.GONE);
				theme3Select.setVisibility(View.VISIBLE);
				theme4Select.setVisibility(View.GONE);
				theme5Select.setVisibility(View.GONE);

			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case R.id.theme4:
			if (MultiWinService.serviceRunning) {
				flagfortheme = 4;
				prefsEditor.putInt("flagfortheme", flagfortheme);
				prefsEditor.apply();

				MultiWinService.llMultiWindow
						.setBackgroundResource(R.drawable.theme4);
				

				theme0Select.setVisibility(View.GONE);
				theme1Select.setVisibility(View.GONE);
				theme2Select.setVisibility(View.GONE);
				theme3Select.setVisibility(View.GONE);
				theme4Select.setVisibility(View.VISIBLE);
				theme5Select.setVisibility(View.GONE);

			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case R.id.theme5:
			if (MultiWinService.serviceRunning) {
				flagfortheme = 5;
				prefsEditor.putInt("flagfortheme", flagfortheme);
				prefsEditor.apply();

				MultiWinService.llMultiWindow
						.setBackgroundResource(R.drawable.theme5);
				

				theme0Select.setVisibility(View.GONE);
				theme1Select.setVisibility(View.GONE);
				theme2Select.setVisibility(View.GONE);
				theme3Select.setVisibility(View.GONE);
				theme4Select.setVisibility(View.GONE);
				theme5Select.setVisibility(View.VISIBLE);

			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themesetting);
		// The ad load starts before prefs is assigned; prefs must be set before bindView, which
		// reads it.
		showFbFullAd();
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		bindView();
	}

	/**
	 * Load errors are ignored; no retry is made, so the screen simply works without the ad.
	 */
	@Override
	public void onError(Ad ad, AdError error) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}
}
