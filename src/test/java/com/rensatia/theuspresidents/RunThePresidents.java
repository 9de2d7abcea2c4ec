/*
 * Launches the list under Robolectric's native graphics with Wi-Fi marked connected so ImageLoader
 * downloads, then pumps the main looper until every visible row has a photo or the wait runs out.
 * It prints one line per row with id, title, vp, duration and artist, then draws the decor view
 * into a bitmap and writes it as PNG. Nothing is asserted; the printout and the image are the
 * output.
 */
package com.rensatia.theuspresidents;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.Map;

/**
 * The start: runs ThePresidents on Robolectric, which stands in for the phone, prints the rows it
 * shows and saves the screen to target/screen.png. Run with: mvn -q test -Dtest=RunThePresidents
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunThePresidents
{
    @Test
    public void run() throws Exception
    {
        // The host's part: a phone on Wi-Fi, and the length of the sound that a photo tap plays.
        ThePresidentsTest.connect(true, false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));

        ThePresidents activity = Robolectric.buildActivity(ThePresidents.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Up to 100 rounds of 50 ms, about five seconds: each sleep lets pool threads finish their
        // downloads and each idle runs the posted setImageBitmap calls.
        for (int wait = 0; wait < 100 && !photosShown(list); wait++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(photosShown(list) ? "Photos shown." : "Photos not shown: is the photo host running?");

        for (int i = 0; i < list.getCount(); i++)
        {
            Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
            System.out.println(row.get("id") + ". " + row.get("title") + " | VP: "
                    + Html.fromHtml((String) row.get("vp")).toString().replace("\n", ", ") + " | "
                    + row.get("duration") + " | " + row.get("artist"));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }

    private static boolean photosShown(ListView list)
    {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((ImageView) list.getChildAt(i).findViewById(R.id.list_image)).getDrawable() == null)
                return false;
        // A list with no children yet counts as not shown, so the wait can't end before layout.
        return list.getChildCount() > 0;
    }
}
