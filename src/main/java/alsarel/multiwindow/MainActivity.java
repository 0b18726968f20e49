/*
 * Settings screen. The toggle starts or stops MultiWinService, and the theme button opens
 * ThemeActivity. The seek bar writes the bar speed to MyPref as it moves. onResume copies the
 * service's static running flag into the toggle each time the screen returns. Back opens
 * ExitActivity for a result, and only its RESULT_OK finishes this activity.
 */
package alsarel.multiwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import alsarel.multiwindow.Splash_data.activities.ExitActivity;

/**
 * Home and settings screen: turns the Multi Window service on and off, opens the theme picker and
 * sets the bar speed. Back asks for the exit screen, whose Yes closes this screen too.
 */
public class MainActivity extends Activity implements OnClickListener {
	/**
	 * Matched in onActivityResult; any other request code, or a cancelled result, leaves the
	 * screen open.
	 */
	private static final int EXIT_REQUEST = 10;
	ToggleButton serviceToggle;
	MyPref prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = new MyPref(this);
		serviceToggle = (ToggleButton) findViewById(R.id.service_toggle);
		serviceToggle.setOnClickListener(this);
		findViewById(R.id.theme_bt).setOnClickListener(this);
		SeekBar speedBar = (SeekBar) findViewById(R.id.speed_bar);
		// Restores the saved speed, which is 0 when none has been saved yet.
		speedBar.setProgress(prefs.getBarSpeed());
		// The listener is attached after setProgress, so restoring the saved value does not write
		// it back.
		speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				prefs.setBarSpeed(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		serviceToggle.setChecked(MultiWinService.serviceRunning);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_toggle:
			Intent service = new Intent(this, MultiWinService.class);
			// By the time onClick runs, the ToggleButton has already flipped, so isChecked gives
			// the newly wanted state.
			if (serviceToggle.isChecked()) {
				startService(service);
			} else {
				stopService(service);
			}
			break;
		case R.id.theme_bt:
			startActivity(new Intent(this, ThemeActivity.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		startActivityForResult(new Intent(this, ExitActivity.class), EXIT_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
			finish();
		}
	}
}
