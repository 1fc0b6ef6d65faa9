// Stand-in for the Android support library's FragmentActivity. Only Glide 3 names it (its
// with(FragmentActivity) overload and an instanceof check); the app's activities extend
// AppCompatActivity, which is not one, so Glide takes its platform-Activity path.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
