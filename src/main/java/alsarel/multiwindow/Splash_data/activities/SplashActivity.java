/*
 * Splash screen that shows the server's app list and leads to the main screen. onCreate starts an
 * AppListJSONParser fetch with this activity as the listener. The result arrives on the main
 * thread through OnAppListReceived, which replaces appList and sets a fresh adapter. A tapped row
 * opens its store link through ACTION_VIEW. Start opens MainActivity and finishes this screen, so
 * Back does not return here.
 */
package alsarel.multiwindow.Splash_data.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import alsarel.multiwindow.MainActivity;
import alsarel.multiwindow.R;
import alsarel.multiwindow.Splash_data.adapter.AppList_AdapterSplash;
import alsarel.multiwindow.Splash_data.model.AppList;
import alsarel.multiwindow.Splash_data.parser.AppListJSONParser;
import alsarel.multiwindow.Splash_data.parser.Globals;

/**
 * Lists the maker's other apps from the app server; a tap opens an app's store link and Start
 * opens the home screen.
 */
public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {
    private ListView appListView;
    /**
     * Empty until the fetch answers, so the click listener indexes the same list the adapter
     * shows; a failed fetch delivers an empty list.
     */
    private ArrayList<AppList> appList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appListView = (ListView) findViewById(R.id.lvApps);
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getAppUrl()));
                try {
                    startActivity(appIntent);
                } catch (ActivityNotFoundException e) {
                    // Nothing on the device handles the link, so a toast replaces the exception
                    // startActivity would otherwise throw.
                    Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
        new AppListJSONParser().SelectAllApps(this, Globals.strURLSplash);
    }

    public void OnAppListReceived(ArrayList<AppList> arrlApps) {
        appList = arrlApps;
        appListView.setAdapter(new AppList_AdapterSplash(this, appList, false));
    }

    /**
     * Only the exit screen's fetch answers through this method, and this screen never starts that
     * fetch.
     */
    public void OnAppListReceivedExit(ArrayList<AppList> arrlApps) {
    }
}
