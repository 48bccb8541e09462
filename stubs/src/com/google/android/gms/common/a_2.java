// Stand-in for the sign-in services' connection result.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class a_2 {

    /** The error code. */
    public final int c;
    /** What resolves the error, or null. */
    public final PendingIntent d;

    public a_2(int errorCode, PendingIntent resolution) {
        c = errorCode;
        d = resolution;
    }

    /** Whether the error has a resolution. */
    public boolean a() {
        return c != 0 && d != null;
    }
}
