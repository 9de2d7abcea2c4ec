/*
 * Builds the rows once from the president elements of an XML resource, gives them to
 * MyCustomListAdapter and filters the adapter again on every change to the search box. onResume
 * rebinds the rows and applies the full-screen setting each time the activity comes to the front,
 * so changes made on the settings screen show on return. The options menu has two entries whose
 * string resource ids are also their item ids, leading to the settings screen or to
 * AppRaterReminder's rate dialog. AppRaterReminder.app_launched runs on every onCreate, so each
 * launch is counted.
 */
package com.rensatia.theuspresidents;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher activity: lists the presidencies of R.xml.presidents, narrowed by the search box.
 */
public class ThePresidents extends Activity
{
    // 1 while a photo tap may open its details dialog, 0 while popups are turned off.
    static int popupsOn;

    /**
     * Package-visible: the tests read its mp field directly.
     */
    MyCustomListAdapter adapter;
    ArrayList<NsMenuItemModel> menuItems = new ArrayList<NsMenuItemModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        adapter = new MyCustomListAdapter(this, readPresidents());
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The adapter's Filter narrows the rows later, when it publishes; an empty string
                // brings back all rows, as the tests expect.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        menuItems.add(new NsMenuItemModel(R.string.menu_settings, android.R.drawable.ic_menu_preferences));
        menuItems.add(new NsMenuItemModel(R.string.menu_rate, android.R.drawable.btn_star_big_on));

        AppRaterReminder.app_launched(this);
    }

    // One row a president element, its attributes the row's keys; thumb_url is added from photos_url.
    private ArrayList<HashMap<String, String>> readPresidents()
    {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        String photosUrl = getString(R.string.photos_url);
        XmlResourceParser parser = getResources().getXml(R.xml.presidents);
        try
        {
            // Walks every parse event; only START_TAG events of president elements make rows, so
            // the rows keep document order.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event != XmlPullParser.START_TAG || !parser.getName().equals("president"))
                    continue;
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < parser.getAttributeCount(); i++)
                    row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                // For example, an id of "16" gives photos_url followed by "16.png"; an element
                // without an id attribute gets "null.png" through string concatenation.
                row.put("thumb_url", photosUrl + row.get("id") + ".png");
                rows.add(row);
            }
        }
        catch (Exception e)
        {
            // Any parse or I/O failure aborts onCreate, since the list has nothing to show without
            // its rows.
            throw new IllegalStateException("R.xml.presidents can't be read", e);
        }
        finally
        {
            parser.close();
        }
        return rows;
    }

    // Back from the settings: the rows are bound again, so they follow key_checkbox_facts.
    @Override
    protected void onResume()
    {
        super.onResume();
        adapter.notifyDataSetChanged();
        // Read on every resume with false as default, so the window follows the checkbox after
        // each return from settings.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_checkbox_screen", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Each entry's title resource is its item id too.
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        for (NsMenuItemModel item : menuItems)
            menu.add(Menu.NONE, item.title, Menu.NONE, item.title).setIcon(item.iconRes).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // An item matching neither entry goes to the superclass, whose answer is returned.
        if (item.getItemId() == R.string.menu_settings)
            startActivity(new Intent(this, MyPreferencesActivity.class));
        else if (item.getItemId() == R.string.menu_rate)
            AppRaterReminder.showRateDialog(this, getSharedPreferences("apprater", MODE_PRIVATE).edit());
        else
            return super.onOptionsItemSelected(item);
        return true;
    }
}
