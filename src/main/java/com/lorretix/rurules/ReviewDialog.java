/*
 * Asks the user to rate the app and records the outcome both in the "prefs" store and in static
 * fields. Rate and decline both mark the review as done, and rate also opens the app's store page
 * through a chooser. The neutral button instead stores the current time as the last show time, so
 * the prompt can be postponed. The static fields change only when a button is clicked.
 */
package com.lorretix.rurules;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ReviewDialog extends DialogFragment {
	
	/**
	 * In-memory copy of the "is review" preference, set true by the positive and negative buttons.
	 */
	public static boolean reviewed;
	/**
	 * Milliseconds since the epoch, in-memory copy of the "rdlg last show" preference.
	 */
	public static long lastShownTime;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// This is the "prefs" file, separate from the "pref" file that the user dialogs and
		// StatActivity use.
		final SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		builder.setPositiveButton(com.lorretix.rurules.R.string.positiveBtn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("is review", true);
						// commit writes synchronously, so the flag is stored before the store page
						// is opened.
						editor.commit();
						reviewed = true;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorretix.rurules"));
						getActivity().startActivity(Intent.createChooser(intent, getResources().getString(com.lorretix.rurules.R.string.reviewDlgMsg)));
					}
				});
		builder.setNegativeButton(com.lorretix.rurules.R.string.negativeBtn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("is review", true);
						editor.commit();
						reviewed = true;
					}
				});
		builder.setNeutralButton(com.lorretix.rurules.R.string.neutralBtn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						long now = System.currentTimeMillis();
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong("rdlg last show", now);
						editor.commit();
						// Only the neutral button updates the time; the other two buttons leave it
						// unchanged.
						lastShownTime = now;
					}
				});
		builder.setTitle(com.lorretix.rurules.R.string.reviewDlgTitle);
		builder.setMessage(com.lorretix.rurules.R.string.reviewDlgMsg);
		return builder.create();
	}
}
