/*
 * Launches ThePresidents under Robolectric and checks the list's rows, the adapter's count after
 * search text, the first photo's download and InternetNetworkStatus results. connect is shared
 * with RunThePresidents: it puts Wi-Fi and mobile NetworkInfos with type names into the shadow
 * ConnectivityManager, and must run before ImageLoader or isOnline reads the network. The photo
 * test serves a PNG from a local HttpServer and counts requests, showing that an offline bind
 * makes none and an online bind exactly one.
 */
package com.rensatia.theuspresidents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The list, the search, the photos and the network status, through ThePresidents as launched.
 */
@RunWith(RobolectricTestRunner.class)
public class ThePresidentsTest
{
    private ListView launch()
    {
        ThePresidents activity = Robolectric.buildActivity(ThePresidents.class).setup().get();
        // Runs the work setup posted to the main looper, so the list has laid out its children
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.list);
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Tells the host which of Wi-Fi and mobile are connected. Robolectric's own NetworkInfos have
    // no type name, which isOnline reads.
    static void connect(boolean wifi, boolean mobile)
    {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, "WIFI", wifi));
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobile));
    }

    private static NetworkInfo info(int type, String name, boolean connected)
    {
        // Arguments: no detailed state, the network type, subtype 0, available, then connected or
        // not.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @Test
    public void listShowsEveryPresidencyInBothRowLayouts()
    {
        ListView list = launch();
        // 47 rows, unfiltered, one per president element.
        assertEquals(47, list.getAdapter().getCount());
        // The third row is bound through getView with no convertView, since it may lie past the
        // laid-out children.
        View first = list.getChildAt(0), third = list.getAdapter().getView(2, null, list);
        assertTrue(first.getTag() instanceof ViewHolder);
        assertTrue(list.getChildAt(1).getTag() instanceof ViewHolder_2);
        assertEquals("George Washington", text(first, R.id.title));
        assertEquals("John Adams", text(first, R.id.artist));
        assertEquals("1789-1797", text(first, R.id.duration));
        assertEquals("Unaffiliated", text(first, R.id.party));
        assertEquals("The only president elected unanimously by the Electoral College.", text(first, R.id.textView2));
        // A multi-line artist value keeps its newline in the TextView.
        assertEquals("Aaron Burr\nGeorge Clinton", text(third, R.id.artist));
    }

    @Test
    public void searchNarrowsTheListAndClearingShowsAll()
    {
        ListView list = launch();
        EditText search = ((View) list.getParent()).findViewById(R.id.search);
        ListAdapter adapter = list.getAdapter();

        search.setText("CALHOUN");
        // Matching ignores case: "CALHOUN" finds two rows, John Quincy Adams first in list order.
        assertEquals(2, adapter.getCount());
        assertEquals("John Quincy Adams", ((HashMap<?, ?>) adapter.getItem(0)).get("title"));
        search.setText("nobody at all");
        assertEquals(0, adapter.getCount());
        search.setText("");
        assertEquals(47, adapter.getCount());

        // The host filters on a worker thread: the rows shown change only when the result is published.
        ReflectionHelpers.callInstanceMethod(((MyCustomListAdapter) adapter).getFilter(), "performFiltering", ClassParameter.from(CharSequence.class, "adams"));
        assertEquals(47, adapter.getCount());
    }

    @Test
    public void photoIsDownloadedWhenOnlineAndNotRequestedOffline() throws Exception
    {
        byte[] png = Files.readAllBytes(Paths.get("stubs/photos/16.png"));
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back through getAddress to build the row's
        // url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange ->
        {
            requests.incrementAndGet();
            // The declared length equals the body, so the client reads exactly the PNG bytes.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(png);
            }
        });
        server.start();
        try
        {
            connect(false, false);
            ListView list = launch();
            MyCustomListAdapter adapter = (MyCustomListAdapter) list.getAdapter();
            ((HashMap<String, String>) adapter.getItem(0)).put("thumb_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/16.png");
            ImageView photo = list.getChildAt(0).findViewById(R.id.list_image);

            // Rebinding calls DisplayImage with the new url while both networks are down, so the
            // loader returns before submitting any download.
            adapter.notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
            // Gives any download that was submitted anyway time to reach the server before the
            // count is read.
            Thread.sleep(300);
            assertEquals(0, requests.get());
            assertNull(photo.getDrawable());

            connect(true, false);
            adapter.notifyDataSetChanged();
            // Polls up to 100 times at 50 ms; each idle runs the handler post that sets the
            // bitmap.
            for (int i = 0; i < 100 && photo.getDrawable() == null; i++)
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one request: the offline bind fetched nothing and the online bind fetched
            // once.
            assertEquals(1, requests.get());
            // The width checks that the drawable was decoded from the served file, not merely that
            // one is set.
            assertEquals(48, photo.getDrawable().getIntrinsicWidth());
        }
        finally
        {
            // stop(0) closes the server at once, also when an assertion has failed.
            server.stop(0);
        }
    }

    @Test
    public void isOnlineOnlyWithWifiOrMobileConnected()
    {
        Context context = RuntimeEnvironment.getApplication();
        InternetNetworkStatus status = InternetNetworkStatus.getInstance(context);
        // Neither network connected is offline; either one alone is online.
        connect(false, false);
        assertFalse(status.isOnline(context));
        connect(false, true);
        assertTrue(status.isOnline(context));
        connect(true, false);
        assertTrue(status.isOnline(context));
    }
}
