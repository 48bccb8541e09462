// Stand-in for the support library's DialogFragment, on the framework's DialogFragment.
package android.support.v4.b;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class h extends i {

    /** The dialog, once created. */
    public Dialog f;
    /** Whether the dialog can be cancelled; applied when it starts. */
    public boolean c_3 = true;
    /** The dialog style that a(int) applies: no title, as the layouts carry their own. */
    public int b = STYLE_NO_TITLE;

    /** Shows the dialog. */
    public void a(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }

    /** Dismisses the dialog. */
    public void a(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /** Sets the dialog style. */
    public void a(int style) {
        setStyle(style, 0);
    }

    /** Creates the dialog. */
    public Dialog b() {
        return super.onCreateDialog(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        f = b();
        return f;
    }

    @Override
    public void onStart() {
        setCancelable(c_3);
        super.onStart();
    }
}
