// Stand-in for the support library's FragmentManager: wraps the framework's one.
package android.support.v4.app;

public final class FragmentManager {

    public final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
