/*
 * Runs an exit screen that asks the user to confirm leaving, offers links to rate the app, and
 * lists other apps in a grid. On creation it counts exits in preferences and may schedule a rating
 * dialog, then binds the buttons. It fills the grid from the in-memory Globals.exitAppLists plus a
 * fresh network request, or, when offline, from JSON cached under "exit_json". The listener
 * callback OnAppListReceivedExit stores a received list in Globals.exitAppLists and rebuilds the
 * grid through setRecyclerView and displayList. The back key only reopens the confirm panel; the
 * screen ends through the Yes or Home buttons, and only Yes returns RESULT_OK.
 */
package alsarel.multiwindow.Splash_data.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alsarel.multiwindow.R;
import alsarel.multiwindow.Splash_data.adapter.AppList_AdapterExit;
import alsarel.multiwindow.Splash_data.model.AppList;
import alsarel.multiwindow.Splash_data.parser.AppListJSONParser;
import alsarel.multiwindow.Splash_data.parser.Globals;
import alsarel.multiwindow.Splash_data.parser.NetworkChangeReceiver;
import alsarel.multiwindow.Splash_data.parser.PreferencesUtils;
import alsarel.multiwindow.Splash_data.view.ExpandableGridView;

public class ExitActivity extends Activity implements AppListJSONParser.AppListListener {
    private TextView no, yes, btnHome, btnRate;
    private LinearLayout loutApps;
    private TextView tv_like_app;
    int appCount;
    private PreferencesUtils pref;
    RelativeLayout exitDialog;
    BroadcastReceiver networkReceiver;
    AppListJSONParser appListParser;
    ArrayList<AppList> appList;
    ExpandableGridView appGrid;
    private InterstitialAd mInterstitialAdMob;
    /**
     * Static, so the count is shared by all instances and lasts only as long as the process;
     * rateUs and both dialog buttons reset or advance it.
     */
    public static int dialogCount = 0;

    /**
     * Finds the confirm panel, buttons and grid and wires their clicks. It also creates appList,
     * so it has to run before any code that fills the grid. The apps section starts hidden until a
     * list is displayed.
     */
    private void bindConfirmExit() {
        no = (TextView) findViewById(R.id.btnNo);
        yes = (TextView) findViewById(R.id.btnYes);
        btnHome = (TextView) findViewById(R.id.btnHome);
        btnRate = (TextView) findViewById(R.id.btnRate);
        exitDialog = (RelativeLayout) findViewById(R.id.exit_dialog);
        exitDialog.setSelected(true);
        appGrid = (ExpandableGridView) findViewById(R.id.gvAppList);
        appGrid.setExpanded(true);
        loutApps = (LinearLayout) findViewById(R.id.loutApps);
        loutApps.setVisibility(View.GONE);
        appList = new ArrayList<>();
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Play Store web page for this package; if no app can handle the link, a
                // toast is shown instead. NEW_TASK with CLEAR_TASK starts the target in a fresh
                // task.
                final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                        + getPackageName());
                final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                rateAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller receives RESULT_CANCELED,
                // unlike the Yes button.
                ExitActivity.this.finish();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the caller that the user confirmed the exit.
                setResult(RESULT_OK);
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog slides out only when it is showing.
                if (exitDialog.getVisibility() == View.VISIBLE) {
                    exitDialog.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide_down));
                    exitDialog.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns true only if there is an active network that is connected or connecting and the
     * Wi-Fi or mobile network is too. For example, an active network of another type with neither
     * Wi-Fi nor mobile up gives false.
     */
    private boolean isOnline() {
        boolean haveConnectedWifi;
        boolean haveConnectedMobile;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        } else {
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo netInfo2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo2 == null || !netInfo2.isConnectedOrConnecting()) {
                haveConnectedMobile = false;
            } else {
                haveConnectedMobile = true;
            }
            if (ni == null || !ni.isConnectedOrConnecting()) {
                haveConnectedWifi = false;
            } else {
                haveConnectedWifi = true;
            }
            return haveConnectedWifi || haveConnectedMobile;
        }
    }

    /**
     * Copies the first appCount entries of downObj into appList and shows them through a new
     * adapter; of the three flags, only flagAppList is read. The adapter assignment is posted with
     * runOnUiThread, which runs it at once when already on the UI thread. With an empty list the
     * apps section is still made visible, holding no items.
     */
    private void displayList(boolean flagAppList, boolean flagVideoList, boolean flagShortsList, ArrayList<AppList> downObj) {
        if (flagAppList) {
            loutApps.setVisibility(View.VISIBLE);
            for (int i = 0; i < appCount; i++) {
                appList.add(downObj.get(i));
            }
            final AppList_AdapterExit adapterAppList = new AppList_AdapterExit(ExitActivity.this, appList, true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appGrid.setAdapter(adapterAppList);
                }
            });
            appGrid.setVisibility(View.VISIBLE);
        } else {
            appGrid.setVisibility(View.GONE);
        }
    }

    /**
     * dialog_count starts from the static dialogCount, not from the stored value. After a process
     * restart dialogCount is 0 again, so the stored count resets to 0 on the next exit. Reaching 4
     * re-arms the prompt by clearing isRated.
     */
    private void rateUs() {
        // Every fourth exit the rating prompt is re-armed
        if (Globals.getPref(ExitActivity.this, "dialog_count") == 4) {
            Globals.setPref(ExitActivity.this, "dialog_count", 0);
            dialogCount = 0;
            Globals.setPrefBoolean(ExitActivity.this, "isRated", false);
        }
        // Post-increment stores the old value of dialogCount. The first call stores 0, and the
        // stored count reaches 4 only on the fifth call after a reset.
        Globals.setPref(ExitActivity.this, "dialog_count", dialogCount++);
        if (!Globals.getPrefBoolean(ExitActivity.this, "isRated")) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the dialog if the user already left during the one-second delay.
                    if (!ExitActivity.this.isFinishing()) {
                        showDialog();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Hands this activity to the parser as its listener, along with the exit list URL.
     */
    private void requestAppList() {
        appListParser.SelectAllAppsExit(this, Globals.strURLExitHalf);
    }

    /**
     * Clears appList first so a later list replaces an earlier one rather than adding to it:
     * showing 5 cached apps and then 6 fresh ones leaves 6, not 11. appCount is set to the full
     * size, so every entry is copied.
     */
    private void setRecyclerView(ArrayList<AppList> recents) {
        appList.clear();
        appCount = recents.size();
        displayList(true, false, false, recents);
    }

    /**
     * Offline fallback that reads the JSON saved under "exit_json" and shows its "data" array. A
     * missing or empty string, or an empty array, leaves the grid untouched; malformed JSON is
     * printed and ignored.
     */
    private void showMoreApps() {
        JSONObject jsonObj;
        JSONArray dataArray;
        ArrayList<AppList> recents = new ArrayList<>();
        String jsonString = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                jsonObj = new JSONObject(jsonString);
                dataArray = jsonObj.getJSONArray("data");
                if (dataArray.length() != 0) {
                    recents = appListParser.SetAppListPropertiesFromJSONArray(dataArray);
                    setRecyclerView(recents);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The general list callback does nothing here; only the exit variant updates the grid.
     */
    public void OnAppListReceived(ArrayList<AppList> arrlApps) {
    }

    public void OnAppListReceivedExit(ArrayList<AppList> arrlApps) {
        // A null or empty result becomes an empty list, so Globals.exitAppLists is not null after
        // this and setRecyclerView gets a list it can size.
        if (arrlApps != null && arrlApps.size() > 0) {
            Globals.exitAppLists = arrlApps;
        } else {
            Globals.exitAppLists = new ArrayList<AppList>();
        }
        setRecyclerView(Globals.exitAppLists);
    }

    public void gotoStore() {
        // Uses the market: scheme, which the store app handles; if nothing can open it, a toast is
        // shown.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen: if the panel is hidden it slides back up, and if it is
        // showing, back does nothing.
        if (exitDialog.getVisibility() == View.GONE) {
            exitDialog.setVisibility(View.VISIBLE);
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        // rateUs only touches Globals preferences, so it can run before pref and the parser exist.
        rateUs();
        appListParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(this);
        // Order matters: bindConfirmExit must create appList and find the grid, and appListParser
        // and pref must exist, before setNetworkdetail may fill the grid or read the cached JSON.
        bindConfirmExit();
        setNetworkdetail();
        ImageView iv_appName = (ImageView) findViewById(R.id.anim1);
        ImageView iv_shotName = (ImageView) findViewById(R.id.anim2);
        ObjectAnimator animation = ObjectAnimator.ofFloat(iv_appName, "rotationY", 0.0f, 360f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(ObjectAnimator.INFINITE);
        // This later setInterpolator replaces the linear one, so each 2000 ms turn eases in and
        // out, repeating without end.
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(iv_shotName, "rotationY", 0.0f, 360f);
        animation1.setDuration(2000);
        animation1.setInterpolator(new LinearInterpolator());
        animation1.setRepeatCount(ObjectAnimator.INFINITE);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.start();
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the tapped app's URL only when isOnline is true; otherwise a short
                // toast is shown.
                if (isOnline()) {
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(appList.get(position).getAppUrl()));
                    try {
                        startActivity(appIntent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; a new receiver is created on each resume, so
        // each one is unregistered exactly once.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * When online with a non-empty in-memory list, the cached apps appear at once and a fresh
     * request follows. When online with an empty list, the grid waits for the request. When
     * offline, only the stored JSON is used.
     */
    public void setNetworkdetail() {
        if (isOnline()) {
            if (Globals.exitAppLists.size() > 0)
                setRecyclerView(Globals.exitAppLists);
            requestAppList();
        } else {
            showMoreApps();
        }
    }

    public void showDialog() {
        // Full-screen, non-cancelable dialog, so back cannot dismiss it; only the two buttons
        // close it. Width and height are the display's pixel size.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = (int) (dm.heightPixels * 1.0);
        int width = (int) (dm.widthPixels * 1.0);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.rateus1);
        CardView ivRateIcon = (CardView) dialog.findViewById(R.id.ivRateIcon);
        TextView txtReminmeLater = (TextView) dialog.findViewById(R.id.txtReminmeLater);
        LinearLayout star = (LinearLayout) dialog.findViewById(R.id.star);
        Animation myAnimation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.blink);
        star.setAnimation(myAnimation);
        ivRateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the store marks the app as rated, so rateUs stops scheduling the dialog
                // until the stored count re-arms it.
                gotoStore();
                dialogCount = 0;
                Globals.setPref(ExitActivity.this, "dialog_count", 0);
                Globals.setPrefBoolean(ExitActivity.this, "isRated", true);
                dialog.dismiss();
            }
        });
        txtReminmeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves isRated false, so the dialog is scheduled again the next time this screen
                // is created.
                dialogCount = 0;
                Globals.setPrefBoolean(ExitActivity.this, "isRated", false);
                Globals.setPref(ExitActivity.this, "dialog_count", 0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
