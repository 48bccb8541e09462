// Stand-in for the support library's FragmentTransaction: wraps the framework's one.
package android.support.v4.app;

import android.app.Fragment;

public final class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment into the activity's content view. */
    public FragmentTransaction a(Fragment fragment) {
        transaction.add(android.R.id.content, fragment);
        return this;
    }

    /** Commits the transaction. */
    public int a() {
        return transaction.commit();
    }
}
