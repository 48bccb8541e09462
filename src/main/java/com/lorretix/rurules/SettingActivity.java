/*
 * Inflates the settings list from R.xml.preferences when the activity is created; each choice is
 * saved in the default shared preferences.
 */
package com.lorretix.rurules;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the mark system (pref_mark_type).
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
