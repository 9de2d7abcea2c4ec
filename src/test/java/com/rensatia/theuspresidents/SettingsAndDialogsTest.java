/*
 * Drives a launched ThePresidents under Robolectric as a user would. Each setting is changed by
 * opening the settings screen from the menu, clicking its checkbox row and navigating Up, after
 * which the list activity is restarted and resumed so its onResume applies the value. The photo
 * dialog with its toast and sound, and the rate dialog's buttons, are reached through Robolectric
 * shadows. The rate tests seed the "apprater" preferences with a launch count and a first-launch
 * time, then build new activities to count further launches.
 */
package com.rensatia.theuspresidents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo dialog, the settings screen and its three settings, the menu and the rate reminder,
 * reached from ThePresidents as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndDialogsTest
{
    /**
     * Milliseconds in a day; 8 * DAY puts the first launch more than a week back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ActivityController<ThePresidents> controller;
    private ThePresidents activity;

    @Before
    public void launch()
    {
        // The host's part: the sound's length, which Robolectric can't read from the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(ThePresidents.class).setup();
        activity = controller.get();
        // Runs whatever setup posted to the main looper before the test acts.
        idle();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list()
    {
        return activity.findViewById(R.id.list);
    }

    // From the menu, opens the settings screen, taps the checkbox at position and goes Up to the list.
    private CheckBoxPreference tick(int position)
    {
        shadowOf(activity).clickMenuItem(R.string.menu_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Paused and stopped as when the settings screen covers it, so restart().resume() later
        // brings the same onResume a user's return would.
        controller.pause().stop();
        // Robolectric records the started intent without starting it; building the settings
        // activity from that intent gives it the launch ThePresidents asked for.
        ActivityController<MyPreferencesActivity> settings = Robolectric.buildActivity(MyPreferencesActivity.class, intent).setup();
        idle();
        ListView preferences = settings.get().findViewById(android.R.id.list);
        // Clicking a CheckBoxPreference row flips it and writes the new value under its key.
        preferences.performItemClick(preferences.getChildAt(position), position, position);
        CheckBoxPreference box = (CheckBoxPreference) preferences.getItemAtPosition(position);

        // android.R.id.home is the Up item; clicking it must leave the settings activity
        // finishing.
        shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        // onResume reads the preferences again, so the returned list already shows the new value.
        controller.restart().resume();
        idle();
        return box;
    }

    @Test
    public void settingsStoreEachCheckboxAndChangeItsSummary()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String[] keys = {"key_checkbox_facts", "key_checkbox_popups", "key_checkbox_screen"};
        String[] summaries = {"Events are Hidden", "Popups are Disable", "Full Screen"};
        // The three checkboxes sit at positions 0 to 2 in key order; ticking each from unset turns
        // it on and switches its summary to the on text.
        for (int i = 0; i < keys.length; i++)
        {
            CheckBoxPreference box = tick(i);
            assertEquals(keys[i], box.getKey());
            assertTrue(preferences.getBoolean(keys[i], false));
            assertEquals(summaries[i], box.getSummary());
        }
        // A second tick at position 0 turns facts off again, which also checks the off summary.
        CheckBoxPreference facts = tick(0);
        assertFalse(preferences.getBoolean("key_checkbox_facts", true));
        assertEquals("Events are Visible", facts.getSummary());
    }

    @Test
    public void hideFactsHidesTheFactsAndUntickingShowsThemAgain()
    {
        tick(0);
        // Rows 0 and 1 use the two row layouts, so both must hide their facts.
        for (int row = 0; row < 2; row++)
            assertEquals(View.GONE, list().getChildAt(row).findViewById(R.id.textView2).getVisibility());
        tick(0);
        for (int row = 0; row < 2; row++)
            assertEquals(View.VISIBLE, list().getChildAt(row).findViewById(R.id.textView2).getVisibility());
    }

    @Test
    public void fullScreenFollowsItsSetting()
    {
        tick(2);
        // A nonzero masked result means FLAG_FULLSCREEN is set on the window after onResume.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tick(2);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void tappingAPhotoOpensItsDialogUnlessPopupsAreOff()
    {
        String[] names = {"George Washington", "John Adams"};
        for (int row = 0; row < 2; row++)
        {
            list().getChildAt(row).findViewById(R.id.list_image).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(names[row], shadowOf(dialog).getMessage().toString());
            // Tapping the dialog's photo must show the toast and start the adapter's MediaPlayer;
            // the 100 ms length given in launch lets the sound play.
            dialog.findViewById(R.id.myphoto).performClick();
            assertEquals("Wassssup!", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.adapter.mp.isPlaying());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the dismissal run before isShowing is read.
            idle();
            assertFalse(dialog.isShowing());
        }

        tick(1);
        // Clears the dialogs from the first half, so a null below proves no new dialog opened.
        ShadowAlertDialog.reset();
        list().getChildAt(0).findViewById(R.id.list_image).performClick();
        // Kept between the taps so its state can be read after the second tap replaces it.
        MediaPlayer first = activity.adapter.mp;
        list().getChildAt(1).findViewById(R.id.list_image).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A tap's player replaces the one before it, which is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    private static ThePresidents relaunch()
    {
        return Robolectric.buildActivity(ThePresidents.class).setup().get();
    }

    // The dialog's content: its text, then "Rate", then "Remind me later".
    private static Button raterButton(int index)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The cast expects the content's first child to be a ViewGroup with the text and both
        // buttons as direct children.
        return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void rateReminderAsksOnTheSeventhLaunchAWeekAfterTheFirstAndLaterStartsAgain()
    {
        SharedPreferences rater = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // The setup launch is the first; five relaunches bring the count to six without asking,
        // and the seventh, more than a week after the first, shows the dialog.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 8 * DAY).commit();
        for (int launch = 2; launch <= 6; launch++)
            relaunch();
        assertNull(ShadowDialog.getLatestDialog());
        relaunch();
        // Index 2, Remind me later, must put launch_count back to 0.
        raterButton(2).performClick();
        assertEquals(0, rater.getLong("launch_count", -1));

        // Counted again from the next launch: seven launches within a week don't ask.
        ShadowDialog.reset();
        // These seven launches reach a count of seven, but the new first launch is only moments
        // old, so the week has not passed.
        for (int launch = 1; launch <= 7; launch++)
            relaunch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensTheStorePageAndStopsTheAsking()
    {
        SharedPreferences rater = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Seeded to six, so the next launch is the seventh and, a week past the first, shows the
        // dialog.
        rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 8 * DAY).commit();
        ThePresidents asked = relaunch();
        raterButton(1).performClick();
        // Rate starts a view intent for the store page named by the app's package.
        assertEquals("market://details?id=com.rensatia.theuspresidents", shadowOf(asked).getNextStartedActivity().getDataString());
        ShadowDialog.reset();
        // After Rate, a further launch shows no dialog although its count and date still qualify.
        relaunch();
        assertNull(ShadowDialog.getLatestDialog());

        // The menu's "Rate" shows the same dialog.
        shadowOf(asked).clickMenuItem(R.string.menu_rate);
        // Only the end of the button text, the app's name, is checked.
        assertTrue(raterButton(1).getText().toString().endsWith(" Rate The US Presidents"));
    }

    @Test
    public void rateWithoutAStoreAppClosesTheDialogAndStopsTheAsking()
    {
        // With checkActivities on, startActivity throws when no activity takes the intent, as on a
        // phone without a store app; Rate must still close the dialog and set dontshowagain.
        shadowOf(activity.getApplication()).checkActivities(true);
        SharedPreferences rater = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 8 * DAY).commit();
        relaunch();
        raterButton(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rater.getBoolean("dontshowagain", false));
    }
}
