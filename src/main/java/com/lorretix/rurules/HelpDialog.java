/*
 * Tells the user that topic help appears at the end of each test and offers to open access to it
 * from the menu. The answer goes to the host through HelpDialogListener: OK calls onHelpAccepted,
 * and Cancel calls onHelpDeclined with this fragment so the host can act on the dialog instance.
 */
package com.lorretix.rurules;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class HelpDialog extends DialogFragment {

	public interface HelpDialogListener {
		public void onHelpAccepted();

		public void onHelpDeclined(DialogFragment dialog);
	}
	HelpDialogListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Доступ к справке");
		builder.setMessage("Справка по темам доступна в конце каждого теста.\nВы можете открыть доступ к справке в меню. Перейти?");
		builder.setIcon(com.lorretix.rurules.R.mipmap.ic_launcher);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onHelpAccepted();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Passes HelpDialog.this rather than the DialogInterface, so the callback
						// receives the fragment itself.
						listener.onHelpDeclined(HelpDialog.this);
					}
				});
		return builder.create();
	}

	/**
	 * Uses the Context overload of onAttach, unlike the Activity overload in the other dialogs;
	 * the host context must implement HelpDialogListener.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (HelpDialogListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement BuyDialogListener");
		}
	}
}
