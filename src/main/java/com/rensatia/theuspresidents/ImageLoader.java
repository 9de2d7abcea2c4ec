/*
 * Shows a url's image on an ImageView: a cached bitmap is set at once, otherwise the view is
 * cleared and, when InternetNetworkStatus reports a connection, a pool thread downloads and
 * decodes it. The bitmap is cached from the worker thread and handed to the main looper, which
 * sets it only if the view still waits for that same url in imageViews. Both maps are synchronized
 * because the main thread and the pool threads use them.
 */
package com.rensatia.theuspresidents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the main thread and shows them on their ImageViews. Loaded bitmaps are kept
 * in memory; nothing is downloaded while offline.
 */
public class ImageLoader
{
    private final Context context;
    /**
     * Keyed by url with no eviction; a failed download stores nothing, so that url is tried again
     * on its next DisplayImage.
     */
    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    // The url each view waits for now: rows are recycled, so a late download must not land on a
    // view that has moved on to another row.
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most three downloads run at once; later submissions wait in the pool's queue.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context)
    {
        this.context = context;
    }

    public void DisplayImage(final String url, final ImageView imageView)
    {
        // Recorded before the cache check, so a pending download for this view's older url sees
        // the change and leaves the view alone.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clearing keeps a recycled row from showing the previous row's photo while this one
        // loads, or while offline.
        imageView.setImageDrawable(null);
        if (!InternetNetworkStatus.getInstance(context).isOnline(context))
            return;

        executorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on a pool thread; null comes from a failed connection or from data
                // decodeStream can't decode.
                final Bitmap loaded = download(url);
                if (loaded == null)
                    return;
                memoryCache.put(url, loaded);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (url.equals(imageViews.get(imageView)))
                            imageView.setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    private static Bitmap download(String url)
    {
        try (InputStream in = new URL(url).openStream())
        {
            return BitmapFactory.decodeStream(in);
        }
        catch (Exception e)
        {
            // A photo that can't be had leaves its view empty.
            return null;
        }
    }
}
