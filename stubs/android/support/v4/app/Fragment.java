// Stand-in for the support library's Fragment (not served here): empty, so that javac can pick
// among Glide's with(...) overloads, which name it.
package android.support.v4.app;

public class Fragment {
}
