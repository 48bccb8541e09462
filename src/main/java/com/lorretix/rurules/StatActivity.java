/*
 * Shows the current user's test statistics for the mark type chosen in default preferences. Values
 * are read from the "pref" store under keys built by ResultActivity.statKey, the same keys
 * DeleteUserDialog removes, and missing entries read as zero. The mean mark and the pass
 * percentage are derived here, and marks are shown with one decimal in the default locale's
 * format.
 */
package com.lorretix.rurules;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

public class StatActivity extends Activity {

	/**
	 * Click handler for the layout; only the OK button is recognised, and it closes the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stat);
		
		String username;
		float markByThemes;
		float markWhole;
		int wholeTests;
		int themeTests;
		int testsCount;
		int testsPassed;
		float meanMark;
		Integer markType;
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		username = pref.getString("current user","");
		// The mark type is stored as a string preference and defaults to "2"; Integer.valueOf
		// throws on a non-numeric value.
		markType = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_mark_type", "2"));
		markByThemes = pref.getFloat(ResultActivity.statKey(username, markType, "mark for tests by themes"), 0);
		markWhole = pref.getFloat(ResultActivity.statKey(username, markType, "mark for whole tests"), 0);
		themeTests = pref.getInt(ResultActivity.statKey(username, markType, "theme tests count"),0);
		wholeTests = pref.getInt(ResultActivity.statKey(username, markType, "whole tests count"),0);
		testsCount = themeTests + wholeTests;
		testsPassed = pref.getInt(ResultActivity.statKey(username, markType, "tests passed"),0);
		// The mean is the two marks weighted by their test counts: a theme mark of 4.0 over 3
		// tests and a whole-test mark of 5.0 over 1 test give (12 + 5) / 4 = 4.25; the zero check
		// avoids 0/0, which would give NaN.
		if (testsCount != 0)
			meanMark = (markByThemes * themeTests + markWhole * wholeTests)/ testsCount;
		else meanMark = 0;
		
		((TextView)findViewById(R.id.tv_stat_mark_by_themes)).setText(String.format("%.1f", markByThemes));
		((TextView)findViewById(R.id.tv_stat_mark_whole_tests)).setText(String.format("%.1f", markWhole));
		((TextView)findViewById(R.id.tv_stat_tests_by_themes)).setText(String.valueOf(themeTests));
		((TextView)findViewById(R.id.tv_stat_whole_tests)).setText(String.valueOf(wholeTests));
		((TextView)findViewById(R.id.tv_stat_tests_count)).setText(String.valueOf(testsCount));
		// 3 passed out of 4 shows "3 (75.0%)"; with no tests a fixed "(0%)" avoids dividing by
		// zero.
		if (testsCount != 0)
			((TextView)findViewById(R.id.tv_stat_tests_passed)).setText(testsPassed + " ("+ String.format("%.1f", (float)testsPassed/testsCount * 100) + "%)");
		else ((TextView)findViewById(R.id.tv_stat_tests_passed)).setText(testsPassed + " (0%)");
		((TextView)findViewById(R.id.tv_stat_mean_mark)).setText(String.format("%.1f", meanMark));
		((TextView)findViewById(R.id.tv_username)).setText("Статистика пользователя\n" + username + ":");
	}

}
