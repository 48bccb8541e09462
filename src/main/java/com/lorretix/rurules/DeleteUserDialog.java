/*
 * Confirms and performs the removal of one named user from the "pref" store, reusing the new-user
 * layout with its text field hidden. The name travels in the fragment arguments from newInstance
 * to onCreateView. The OK button edits the stored user set, replaces the current user if needed
 * and clears that user's statistics keys. It then tells the host activity through
 * DeleteUserListener, which onAttach must have bound before any click.
 */
package com.lorretix.rurules;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public final class DeleteUserDialog extends DialogFragment {
	
	/**
	 * Stores the name under the same argument key that onCreateView reads back, so the two strings
	 * must stay identical.
	 */
	public static DeleteUserDialog newInstance(String user) {
		DeleteUserDialog dialog = new DeleteUserDialog();
		Bundle b = new Bundle();
		b.putString("user for delete", user);
		dialog.setArguments(b);
		return dialog;
	}

	public interface DeleteUserListener {
		public void onUsersChanged();
	}

	/**
	 * Bound to the host activity in onAttach and called from the OK handler, so the host must
	 * implement the interface.
	 */
	DeleteUserListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(com.lorretix.rurules.R.layout.newuser_dlg, container, false);
		final String userName = getArguments().getString("user for delete");
		final ImageButton ib = (ImageButton) v.findViewById(com.lorretix.rurules.R.id.btn_cancel);
		((EditText)v.findViewById(com.lorretix.rurules.R.id.ed_newuser)).setVisibility(View.GONE);
		((TextView)v.findViewById(com.lorretix.rurules.R.id.tv_dlg_title)).setText("Удалить пользователя " + userName+ "?");
		ib.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// The OK button is looked up from the root of the cancel button's view tree, that is,
		// within the same inflated layout.
		ib.getRootView().findViewById(com.lorretix.rurules.R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						SharedPreferences pref = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
						Set<String> usersSet = pref.getStringSet("all users", new HashSet<String>());
						// Works on a copy because the set returned by getStringSet should not be
						// edited in place; the copy is written back whole.
						Set<String> userSetEndit = new HashSet<String>(usersSet);
						// Deletion needs the name to be present and at least one other user to
						// remain: from {"a","b"} deleting "a" leaves {"b"}, while with only {"a"}
						// the toast below is shown and nothing is written.
						if(userSetEndit.contains(userName) && (userSetEndit.size() > 1))
						{ 
							//delete user pref
							Integer markType= Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_mark_type", "2"));
							userSetEndit.remove(userName);
							pref.edit().putStringSet("all users", userSetEndit).apply();
							// Only a deleted current user is replaced; HashSet has no order, so any remaining name may become current.
							if (userName.equals(pref.getString("current user", "")))
								pref.edit().putString("current user", (String) userSetEndit.toArray()[0]).apply();
							// Keys come from ResultActivity.statKey per user and mark type, so
							// only the entries for the mark type currently chosen in default
							// preferences are removed.
							pref.edit().remove(ResultActivity.statKey(userName, markType, "tests passed")).apply();
							pref.edit().remove(ResultActivity.statKey(userName, markType, "whole tests count")).apply();
							pref.edit().remove(ResultActivity.statKey(userName, markType, "theme tests count")).apply();
							pref.edit().remove(ResultActivity.statKey(userName, markType, "mark for whole tests")).apply();
							pref.edit().remove(ResultActivity.statKey(userName, markType, "mark for tests by themes")).apply();
							listener.onUsersChanged();
						} else Toast.makeText(getActivity(), "Нельзя удалить всех пользователей!", Toast.LENGTH_SHORT).show();
						// Runs in both branches, so a refused deletion also closes the dialog
						// after its toast.
						dismiss();
					}
				});
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (DeleteUserListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE drops the system title bar; the layout shows its own title text instead.
		setStyle(STYLE_NO_TITLE, 0);
	}
}
