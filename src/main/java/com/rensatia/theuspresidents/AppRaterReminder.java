/*
 * Counts app launches in private preferences and, once enough launches and days have passed, shows
 * a dialog that cannot be cancelled, asking the user to rate the app. app_launched stages counter
 * updates on a preferences editor and passes that same editor to showRateDialog, whose buttons
 * write to it again later. Choosing to rate sets a flag that ends all counting, while choosing to
 * be reminded clears both counters so the wait starts over.
 */
package com.rensatia.theuspresidents;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Displays a reminder dialog box to the user asking them if they want to rate the app, or be asked again later.
 * This class handles deciding if the user has opened the app enough times to be asked again.
 */

public class AppRaterReminder {

    public final static int DAYS_UNTIL_PROMPT = 7;//Min number of days
    public final static int LAUNCHES_UNTIL_PROMPT = 7;//Min number of launches

    public static String APP_TITLE;
    public final static String APP_Package_Name = "com.rensatia.theuspresidents";

    /**
     * Call once per launch. Example: with the first launch stamped on day 0, a seventh launch on
     * day 3 shows nothing; later launches keep counting, so the dialog appears on the first launch
     * at or after day 7.
     */
    public static void app_launched(Context mContext) {

       APP_TITLE= mContext.getResources().getString(R.string.app_name);

        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the user has chosen to rate, launches are no longer counted.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first-launch time is stored yet, either on the very first launch or after
        // Remind me later reset it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Seven days is 604,800,000 milliseconds added to the stored first-launch time; both
            // thresholds must be met.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }
        // Runs whether or not the dialog was shown; Dialog.show returns at once, so this commit
        // happens before any button press.
        editor.commit();
    }

    public static String htmlStringWithMathSymbols_soccer_rate_app = "&#9917;";
    /**
     * Each HTML numeric character reference is turned into a Spanned once, when the class is
     * initialized, and later joined into the dialog text.
     */
    static Spanned soccer_rate_app = Html.fromHtml(htmlStringWithMathSymbols_soccer_rate_app);

    public static String htmlStringWithMathSymbols_dice1_rate_app = "&#9858;";
    static Spanned dice1_rate_app = Html.fromHtml(htmlStringWithMathSymbols_dice1_rate_app);

    public static String htmlStringWithMathSymbols_dice2_rate_app = "&#9859;";
    static Spanned dice2_rate_app = Html.fromHtml(htmlStringWithMathSymbols_dice2_rate_app);

    public static String htmlStringWithMathSymbols_big_heart_rate_app = "&#10084;";
    static Spanned big_heart_rate_app = Html.fromHtml(htmlStringWithMathSymbols_big_heart_rate_app);

    public static String htmlStringWithMathSymbols_empty_rate_app = "&#8709;";
    static Spanned empty_rate_app = Html.fromHtml(htmlStringWithMathSymbols_empty_rate_app);

    public static String htmlStringWithMathSymbols_couple_hearts_rate_app = "&#128149;";
    static Spanned couple_hearts_rate_app = Html.fromHtml(htmlStringWithMathSymbols_couple_hearts_rate_app);

    public static String htmlStringWithMathSymbols_star_rate_app ="&#10032;";
    static      Spanned star_rate_app = Html.fromHtml(htmlStringWithMathSymbols_star_rate_app);

    /**
     * Builds a vertical layout in code holding the message and two buttons; with cancelling
     * disabled, the buttons are the only way to close the dialog.
     */
    public static void showRateDialog(final Context mContext,final SharedPreferences.Editor editor) {

          Dialog dialog = new Dialog(mContext);
        dialog.setTitle(couple_hearts_rate_app + " Rate " + APP_TITLE);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText(star_rate_app + " Is this a Cool & Helpful app?\n" + big_heart_rate_app+"Please take a moment to rate it. Thanks for your support!"+big_heart_rate_app);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setPadding(3, 3, 3, 3);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText(soccer_rate_app + " Rate " + APP_TITLE);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens this package's store listing through a market: URI.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_Package_Name)));
                } catch (ActivityNotFoundException e) {
                    // No app opens the store link; the answer is still kept and the dialog closed.
                }
                // With a null editor nothing is recorded, so the prompt can return on a later
                // launch.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText(""+dice1_rate_app+dice2_rate_app+" Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting both values to zero makes the next launch count as the first again,
                // restarting the seven-launch and seven-day wait.
                editor.putLong("launch_count", 0);
                editor.putLong("date_firstlaunch", 0);
                editor.commit();
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(ll);
        dialog.show();
    }

}
