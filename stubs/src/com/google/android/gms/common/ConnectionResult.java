// Stand-in for the sign-in services' connection result.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /** The error code. */
    public int getErrorCode() {
        return errorCode;
    }

    /** What resolves the error, or null. */
    public PendingIntent getResolution() {
        return resolution;
    }

    /** Whether the error has a resolution. */
    public boolean hasResolution() {
        return errorCode != 0 && resolution != null;
    }
}
