// Stand-in for the support library's FragmentActivity: an Activity whose c() hands out the
// framework's fragment manager under the short names that the app calls.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /** The fragment manager. */
    public FragmentManager c() {
        return new FragmentManager(getFragmentManager());
    }
}
