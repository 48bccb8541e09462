// Stand-in for the support library's FragmentActivity: an Activity whose support fragment manager
// wraps the framework's one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /** The fragment manager. */
    public FragmentManager getSupportFragmentManager() {
        // Each call returns a new wrapper, unlike the support library, which returns one manager.
        return new FragmentManager(getFragmentManager());
    }
}
