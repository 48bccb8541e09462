/*
 * Asks the user to confirm leaving and, on OK, reports the choice to the host activity through
 * ExitListener, while Cancel only closes the dialog. onAttach binds the listener, so a host
 * activity that does not implement the interface makes attaching throw a ClassCastException.
 */
package com.lorretix.rurules;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ExitDialog extends DialogFragment {

	public interface ExitListener {
		public void onExitConfirmed();
	}
	ExitListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Выйти?");
		builder.setIcon(com.lorretix.rurules.R.mipmap.ic_launcher);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog does no exit work itself; the host decides what a confirmed
						// exit does.
						listener.onExitConfirmed();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					// Left empty because AlertDialog closes itself after any button click.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ExitListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}
}
