/*
 * Shows a titled message with a single OK button; the title and text come from the arguments that
 * newInstance stores under "title" and "msg".
 */
package com.lorretix.rurules;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class MessageDialog extends DialogFragment {
	
	public static MessageDialog newInstance(String title, String msg) {
		MessageDialog dialog = new MessageDialog();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("msg", msg);
		dialog.setArguments(b);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Without arguments, as when the fragment is built with its no-argument constructor
		// instead of newInstance, an empty dialog with no title, message or button is returned.
		if (getArguments() == null)
			dialog = builder.create();
		else {
			builder.setMessage(getArguments().getString("msg"));
			builder.setIcon(com.lorretix.rurules.R.mipmap.ic_launcher);
			builder.setTitle(getArguments().getString("title"));
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();
		}
		return dialog;
	}
}
