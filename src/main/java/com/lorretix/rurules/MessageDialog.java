package com.lorretix.rurules;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Plain message box with title, text and an OK button.
 */
public final class MessageDialog extends android.support.v4.b.h {
	
	/**
	 * Title and message go under the keys "title" and "msg", which the dialog builder reads back.
	 */
	public static MessageDialog newInstance(String title, String msg) {
		MessageDialog dialog = new MessageDialog();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("msg", msg);
		dialog.e(b);
		return dialog;
	}

	@Override
	public Dialog b() {
		AlertDialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(g());
		if (p == null)
			dialog = builder.create();
		else {
			builder.setMessage(p.getString("msg"));
			builder.setIcon(com.lorretix.rurules.R.mipmap.ic_launcher);
			builder.setTitle(p.getString("title"));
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
