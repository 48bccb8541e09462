package com.lorretix.rurules;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Explains where help is available and offers to open access to it from the menu; both answers go
 * to the host.
 */
public final class HelpDialog extends android.support.v4.b.h {

	public interface HelpDialogListener {
		public void onHelpAccepted();

		public void onHelpDeclined(android.support.v4.b.h dialog);
	}
	HelpDialogListener listener;

	@Override
	public Dialog b() {
		AlertDialog.Builder builder = new AlertDialog.Builder(g());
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
						// Declining passes this dialog to the host along with the call.
						listener.onHelpDeclined(HelpDialog.this);
					}
				});
		return builder.create();
	}

	@Override
	public void a(Context context) {
		super.a(context);
		try {
			// The host context must implement HelpDialogListener, or attaching throws
			// ClassCastException.
			listener = (HelpDialogListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement BuyDialogListener");
		}
	}
}
