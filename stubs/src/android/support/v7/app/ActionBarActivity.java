// Stand-in for the support library's older action-bar activity: an app-compat activity.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
