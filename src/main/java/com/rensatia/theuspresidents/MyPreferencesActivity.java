/*
 * Hosts the settings fragment over the whole window and finishes itself when the user navigates
 * Up.
 */
package com.rensatia.theuspresidents;

import android.app.Activity;
import android.os.Bundle;

/**
 * The settings screen: shows MyPreferencesFragment. ThePresidents starts it and is its parent in the
 * manifest.
 */
public class MyPreferencesActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the FragmentManager.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferencesFragment()).commit();
    }

    // Up, which MyPreferencesFragment turns on, goes back to the list below this screen.
    @Override
    public boolean onNavigateUp()
    {
        // Finishing returns to the list activity already below, whose onResume then applies the
        // changed settings.
        finish();
        return true;
    }
}
