// Stand-in for the support library's Fragment, on the framework's DialogFragment, which acts as a
// plain fragment when it is added into a container: the framework's callbacks are handed on to
// the short-named members that the app overrides.
package android.support.v4.b;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends DialogFragment {

    /** The host of an attached fragment. */
    public static final class Host {
        /** The host's Context. */
        public final Context c_3;

        Host(Context context) {
            c_3 = context;
        }
    }

    /** The arguments. */
    public Bundle p;
    /** The view that a(LayoutInflater, ViewGroup) made. */
    public View P;
    /** The host, null while detached. */
    public Host A;

    /** Sets the arguments. */
    public void e(Bundle arguments) {
        setArguments(arguments);
        p = arguments;
    }

    /** The activity. */
    public final Activity g() {
        return getActivity();
    }

    /** The resources. */
    public final Resources h() {
        return getResources();
    }

    /** Attached to an activity. */
    public void a(Activity activity) {
    }

    /** Attached to a context. */
    public void a(Context context) {
    }

    /** Created. */
    public void a(Bundle savedInstanceState) {
    }

    /** Creates the view. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Saves the state. */
    public void d(Bundle outState) {
    }

    /** Restores a saved state. */
    public void g(Bundle savedState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        A = new Host(context);
        p = getArguments();
        a(context);
        if (context instanceof Activity) {
            a((Activity) context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        A = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        P = a(inflater, container);
        return P;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        d(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            g(savedInstanceState);
        }
    }
}
