/*
 * Shows the preference screen built from R.xml.preferences and sets the action bar title and up
 * arrow. Each of the three checkboxes, for facts, popups and screen, gets a listener. The listener
 * writes the checkbox's state into the default shared preferences under that checkbox's key, sets
 * a summary text from the same state and accepts the change. The list adapter reads
 * key_checkbox_facts when binding rows and key_checkbox_popups on thumbnail taps.
 */
package com.rensatia.theuspresidents;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class MyPreferencesFragment extends PreferenceFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        getActivity().getActionBar().setTitle("Air Force One");
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

        // findPreference returns null when preferences.xml has no such key, so this key must exist
        // for the listener call below to work.
        final CheckBoxPreference checkboxfacts = (CheckBoxPreference)
                getPreferenceManager().findPreference("key_checkbox_facts");

        checkboxfacts.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                SharedPreferences putprefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editPrefrences = putprefs.edit(); // I edit
                // The state is read from the checkbox rather than from newValue, and it drives
                // both the stored value and the summary.
                boolean wasChecked = checkboxfacts.isChecked(); // get status here
                editPrefrences.putBoolean("key_checkbox_facts", wasChecked); //write
                // commit writes synchronously, so the value is saved before the summary changes.
                editPrefrences.commit();

                if(!wasChecked)
                    checkboxfacts.setSummary("Events are Hidden");
                else
                    checkboxfacts.setSummary("Events are Visible");


                // Returning true lets the checkbox accept the click.
                return true;
            }
        });
        //next preference
        final CheckBoxPreference checkboxPopups = (CheckBoxPreference)
                getPreferenceManager().findPreference("key_checkbox_popups");

        checkboxPopups.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                SharedPreferences putprefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editPrefrences = putprefs.edit(); // I edit
                boolean wasChecked = checkboxPopups.isChecked(); // get status here
                editPrefrences.putBoolean("key_checkbox_popups", wasChecked); //write
                editPrefrences.commit();

                if(!wasChecked)
                    checkboxPopups.setSummary("Popups are Disable");
                else
                    checkboxPopups.setSummary("Popups are Enable");

                return true;
            }
        });

        //next preference
        final CheckBoxPreference checkboxScreen = (CheckBoxPreference)
        getPreferenceManager().findPreference("key_checkbox_screen");

        checkboxScreen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                SharedPreferences putprefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editPrefrences = putprefs.edit(); // I edit
                boolean haveBigScreen = checkboxScreen.isChecked(); // get status here

                editPrefrences.putBoolean("key_checkbox_screen", haveBigScreen); //write

                editPrefrences.commit();

                // Here a checked state picks "Normal Screen" and an unchecked one picks "Full
                // Screen".
                if(haveBigScreen)
                    checkboxScreen.setSummary("Normal Screen");
                else
                    checkboxScreen.setSummary("Full Screen");


                return true;
            }
        });

    }
}
