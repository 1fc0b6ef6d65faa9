// Stand-in for the Android support library's Fragment, built on android.app.Fragment:
// the app overrides and calls its plain members, which the platform lifecycle reaches.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
