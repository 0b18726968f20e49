// Stand-in for the support library's FragmentManager (not served here): empty, so that Glide's
// RequestManagerRetriever, which names it, loads.
package android.support.v4.app;

public class FragmentManager {
}
