/*
 * Collects a name for a new user, adds it to the "all users" set in the "pref" store, makes it the
 * current user and then notifies the host through NewUserListener. On first launch the dialog
 * cannot be cancelled, hides its cancel button and prefills a default name, so it closes only
 * after a user has been created.
 */
package com.lorretix.rurules;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public final class NewUserDialog extends DialogFragment {
	
	/**
	 * The flag is read back in onCreateView under the same argument key.
	 */
	public static NewUserDialog newInstance(boolean firstTimeLaunch) {
		NewUserDialog dialog = new NewUserDialog();
		Bundle b = new Bundle();
		b.putBoolean("first time launch", firstTimeLaunch);
		dialog.setArguments(b);
		return dialog;
	}

	public interface NewUserListener {
		public void onUsersChanged();
	}

	NewUserListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(com.lorretix.rurules.R.layout.newuser_dlg, container, false);
		boolean firstTimeLaunch = getArguments().getBoolean("first time launch");
		ImageButton ib = (ImageButton) v.findViewById(com.lorretix.rurules.R.id.btn_cancel);
		final EditText ed =(EditText)v.findViewById(com.lorretix.rurules.R.id.ed_newuser);
		if (firstTimeLaunch) {
			// No click listener is set on the cancel button in this branch, since it is hidden.
			setCancelable(false);
			ib.setVisibility(View.GONE);
			ed.setText("ученик");
			} else {
				ib.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dismiss();
					}
				});
			}
		
		ib.getRootView().findViewById(com.lorretix.rurules.R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// Trimming makes "  Anna " and "Anna" the same name and turns an all-blank
						// entry into "", which is rejected.
						String userName = ed.getText().toString().trim();
						if (userName.equals("")) Toast.makeText(getActivity(), "Имя должно содержать буквы, а если Вы робот-андроид, то может и цифры...", Toast.LENGTH_SHORT).show();
						else {
							SharedPreferences pref = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
							Set<String> usersSet = pref.getStringSet("all users", new HashSet<String>());
							// Works on a copy because the set returned by getStringSet should not
							// be edited in place; the copy is written back whole.
							Set<String> userSetEndit = new HashSet<String>(usersSet);
							// Names are compared exactly after trimming, so "Anna" and "anna"
							// count as different users.
							if(userSetEndit.contains(userName)) 
								{ Toast.makeText(getActivity(), "Имя уже занято, попробуйте другое!", Toast.LENGTH_SHORT).show();}
								else {
									userSetEndit.add(userName);
									pref.edit().putStringSet("all users", userSetEndit).apply();
									// The new user becomes current at once; the listener is called
									// only after both writes are queued.
									pref.edit().putString("current user",userName).apply();
									listener.onUsersChanged();
									// Dismisses only on success; an empty or taken name keeps the
									// dialog open for another try.
									dismiss();
								}
						}
					}
				});
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (NewUserListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}
}
