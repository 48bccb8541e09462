// Stand-in for the support library's DialogFragment, on the framework's DialogFragment.
package android.support.v4.app;

public class DialogFragment extends Fragment {

    /** Shows the dialog. */
    public void show(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }
}
