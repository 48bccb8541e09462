// Stand-in for the support library's Fragment, on the framework's DialogFragment, which acts as a
// plain fragment when it is added into a container.
package android.support.v4.app;

public class Fragment extends android.app.DialogFragment {
}
