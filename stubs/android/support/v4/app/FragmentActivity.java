// Stand-in for the support library's FragmentActivity (not served here): an Activity with nothing
// more, so that javac can pick among Glide's with(...) overloads, which name it, and Glide loads.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
