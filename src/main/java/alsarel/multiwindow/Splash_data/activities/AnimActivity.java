/*
 * Shows a full-screen circular progress bar that fills over three seconds, then opens
 * SplashActivity and closes itself. While the bar runs, an interstitial is created and loaded. At
 * the handoff it is shown only if loading has already finished; otherwise the handoff goes ahead
 * without it. The shared Handler carries the single delayed handoff, and onDestroy clears it.
 */
package alsarel.multiwindow.Splash_data.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import alsarel.multiwindow.R;

public class AnimActivity extends AppCompatActivity {
    private CircularProgressBar progress;
    private InterstitialAd mInterstitialAdMob;
    private InterstitialAd mInterstitialAd;
    private final Handler handler = new Handler();

    private void loadAdmobAd() {
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mInterstitialAdMob.loadAd(adRequestBuilder.build());
    }

    /**
     * Builds the interstitial for the configured ad unit. Its close listener loads a new ad, so
     * the same instance is refilled after each showing; the open and load callbacks do nothing.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd fullAd = new InterstitialAd(this);
        fullAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        fullAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return fullAd;
    }

    /**
     * Shows nothing when the ad is absent or still loading; no retry or wait is made.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are applied before super.onCreate and setContentView, since
        // requestWindowFeature must run before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim);
        // The ad must exist before loadAdmobAd, which reads this field.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        progress = (CircularProgressBar) findViewById(R.id.progress);
        final Runnable r = new Runnable() {
            public void run() {
                Intent intent = new Intent(AnimActivity.this, SplashActivity.class);
                startActivity(intent);
                showAdmobInterstitial();
                finish();
                progress.setVisibility(View.GONE);
            }
        };
        progress.setVisibility(View.VISIBLE);
        progress.setProgressWithAnimation(100, 3000);
        // The delay equals the 3000 ms progress animation so the bar reaches 100 just as the
        // handoff happens. Leaving early cancels it in onDestroy.
        handler.postDelayed(r, 3000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
