// Stand-in for the sign-in services' availability helper: it shows an error as a plain dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    /** The instance. */
    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** The dialog for a connection error. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener listener) {
        // requestCode is ignored here, while the library's dialog uses it to start the fix for the
        // error.
        return new AlertDialog.Builder(activity)
                .setMessage("Ошибка сервиса игр: " + errorCode)
                .setOnCancelListener(listener)
                .create();
    }
}
