/*
 * Supplies rows for a list of string-keyed maps, using keys such as title, vp, fact and thumb_url.
 * It picks one of two row layouts per entry from its "type" value and fills the views through a
 * holder kept in each row's tag. getCount, getItem and getView read the shown list, data, while
 * getFilter searches the copy taken at construction and swaps data for the matches. Tapping a
 * thumbnail reads the popup setting and may open a dialog whose photo plays a sound and shows a
 * toast. The player, toast, current entry and holders sit in adapter fields shared by every row.
 */
package com.rensatia.theuspresidents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MyCustomListAdapter extends BaseAdapter implements Filterable
{
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * data is the list the rows are drawn from and is replaced by each filter result;
     * mDataOriginal stays the full starting list, and every search runs over it.
     */
    private ArrayList<HashMap<String, String>> data, mDataOriginal;
    public ImageLoader imageLoader;
    /**
     * Overwritten by getItemViewType, getView and each thumbnail tap, so it holds whichever entry
     * was touched last, not one per row.
     */
    HashMap<String, String> president;
    /**
     * One player and one toast serve every row; each tap replaces the toast and releases the old
     * player before creating a new one.
     */
    MediaPlayer mp;
    Toast msg;
    /**
     * Held around both the search loop and the unfiltered branch in performFiltering.
     */
    private final Object mLock = new Object();
    /**
     * Set to the holder of the row being bound; recycled rows hand theirs back through getTag.
     */
    ViewHolder holder;
    ViewHolder_2 holderTwo;

    public MyCustomListAdapter(Activity a, ArrayList<HashMap<String, String>> d)
    {
        activity = a;
        data = d;
        inflater =  (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity.getApplicationContext());
        // ArrayList.clone copies the list but not the maps, so filtering can replace data while
        // this keeps every starting entry; adding to d later does not change this copy.
        mDataOriginal = (ArrayList<HashMap<String,String>>) data.clone();
    }
    public int getCount()
    {
      if (data == null)
            return 0;
        return data.size();
    }

    public Object getItem(int position)
    {
        return data.get(position);
    }

    public long getItemId(int i)
    {
           // The position serves as the id, so an entry's id changes when a filter moves it to
           // another position.
           return i;
    }

    @Override
    public int getViewTypeCount()
    {
        // With two types, the list keeps recycled rows of each kind apart, so getView only gets a
        // convertView whose tag matches the holder class it casts to.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A missing or "a" type gives 0 and the list_row_one layout; any other value, such as "b",
        // gives 1 and list_row.
        president = new HashMap<String, String> (data.get(position));
        String type = president.get("type");
        if(type == null || type.equals("a"))
            return 0;
        else
            return 1;

    }

    @Override
    public View getView(final  int position,   View convertView,   ViewGroup parent)
    {

        View vi = convertView;

        // A copy of the entry, so data is never changed through it; getItemViewType then replaces
        // it with another copy of the same position.
        president = new HashMap<String, String> (data.get(position));

        int listViewItemType = getItemViewType(position);

        if(listViewItemType == 0)
        {
            // A new row finds its views once and stores them in a holder on its tag, so a recycled
            // row skips the lookups.
            if (convertView == null){
                vi = inflater.inflate(R.layout.list_row_one, parent, false);


                holder = new ViewHolder();
                holder.title = vi.findViewById(R.id.title); // topic
                holder.artist = vi.findViewById(R.id.artist);
                holder.duration = vi.findViewById(R.id.duration); // duration
                holder.thumb_image = vi.findViewById(R.id.list_image); // thumb
                holder.party = vi.findViewById(R.id.party);
                holder.textView1 = vi.findViewById(R.id.textView1); // hidden inside for id
                holder.textView2 = vi.findViewById(R.id.textView2); // hidden inside for fact
                vi.setTag(holder);
            }
            else
                holder = (ViewHolder) vi.getTag();



            // Every field is set again even on a reused row, since that row still shows the last
            // entry bound to it.
            imageLoader.DisplayImage(president.get("thumb_url"), holder.thumb_image);
            holder.title.setText(president.get("title"));
            holder.artist.setText(Html.fromHtml(president.get("vp")));
            holder.duration.setText(president.get("duration"));
            holder.textView1.setText(president.get("id"));
            holder.party.setText(president.get("artist"));

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(vi.getContext());
            boolean facts = prefs.getBoolean("key_checkbox_facts", false);
            // A true "key_checkbox_facts" hides the fact line, a false one shows it again on a
            // recycled row.
            if (facts)
            {
                holder.textView2.setVisibility(View.GONE);
            }
            else
            {
                holder.textView2.setVisibility(View.VISIBLE);
                // The fact text is only set while visible, so a hidden row can keep an older
                // entry's text in its GONE view.
                holder.textView2.setText(Html.fromHtml(president.get("fact")));
            }


            // Onclick for images
            holder.thumb_image.setOnClickListener(new OnClickListener()
            {
                // A new listener replaces the old one on each bind, so the captured position
                // always matches the row's current entry.
                @Override
                public void onClick(View v)
                {
                    // The toast and player are created on every thumbnail tap, even when popups
                    // are off, and the last tap's player is released first. They are stored in
                    // adapter fields, so the dialog button and image act on those from the latest tap.
                    msg = Toast.makeText(v.getContext(), "Wassssup!", Toast.LENGTH_SHORT);
                    if (mp != null) mp.release();
                    mp= MediaPlayer.create(v.getContext(), R.raw.wassup);

                    SharedPreferences getprefs = PreferenceManager.getDefaultSharedPreferences(v.getContext());
                    // The setting is read on each tap, so a change on the preferences screen
                    // applies from the next tap without rebinding rows; checked means popups are
                    // off.
                    boolean turnoff = getprefs.getBoolean("key_checkbox_popups", false);
                    if (turnoff)
                        ThePresidents.popupsOn = 0;
                    else
                        ThePresidents.popupsOn = 1;

                    if (ThePresidents.popupsOn == 1) {
                        // Reads data at tap time using the position captured at bind time, so
                        // after a filter swaps data the index points into the new list.
                        president = data.get(position);
                        LayoutInflater inflater = ((Activity) v.getContext()).getLayoutInflater();
                        View layout = inflater.inflate(R.layout.dialog_custom, v.findViewById(R.id.toast_layout_root));
                        ImageView image = layout.findViewById(R.id.myphoto);
                        imageLoader.DisplayImage(president.get("thumb_url"), image);
                        // The dialog shows the entry's title as its message and the inflated
                        // layout, with its photo, as its content view.
                        AlertDialog.Builder detailsDialog = new AlertDialog.Builder(v.getContext())

                                .setMessage(president.get("title"))
                                .setPositiveButton("Sir, Yes Sir!", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        msg.cancel();
                                        // Closing by the button releases the player; closing
                                        // otherwise leaves it to the next tap.
                                        mp.release();
                                    }
                                });
                        detailsDialog.setView(layout);
                        detailsDialog.create().show();


                        // Each tap on the dialog photo starts the shared player and shows the
                        // toast centered on screen.
                        image.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {
                                mp.start();
                                msg.setGravity(Gravity.CENTER, 0, 0);
                                msg.show();
                            }
                        });
                    }
                }
            });
            return vi;

        }
        // Second row type: inflate the other layout, or reuse the recycled view
        if (convertView == null){
            vi = inflater.inflate(R.layout.list_row, parent, false);

            holderTwo = new ViewHolder_2();
            holderTwo.title = vi.findViewById(R.id.title); // topic
            holderTwo.artist = vi.findViewById(R.id.artist);
            holderTwo.duration = vi.findViewById(R.id.duration); // duration
            holderTwo.thumb_image = vi.findViewById(R.id.list_image); // thumb
            holderTwo.party = vi.findViewById(R.id.party);
            holderTwo.textView1 = vi.findViewById(R.id.textView1); // hidden inside for id
            holderTwo.textView2 = vi.findViewById(R.id.textView2); // hidden inside for fact
            vi.setTag(holderTwo);

        }
        else
            holderTwo = (ViewHolder_2) vi.getTag();

        // Unlike the first type, the fact text is always set, and only its visibility follows the
        // setting.
        imageLoader.DisplayImage(president.get("thumb_url"), holderTwo.thumb_image);
        holderTwo.title.setText(president.get("title"));
        holderTwo.artist.setText(Html.fromHtml(president.get("vp")));
        holderTwo.duration.setText(president.get("duration"));
        holderTwo.textView1.setText(president.get("id"));
        holderTwo.textView2.setText(Html.fromHtml(president.get("fact")));
        holderTwo.party.setText(president.get("artist"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(vi.getContext());
        boolean facts = prefs.getBoolean("key_checkbox_facts", false);
        if (facts)
        {
            holderTwo.textView2.setVisibility(View.GONE);
        }
        else
            holderTwo.textView2.setVisibility(View.VISIBLE);




        // Onclick for images
        holderTwo.thumb_image.setOnClickListener(new OnClickListener()
        {
            // Same handling as the first row type: a fresh toast and player, the popup setting
            // read, then a dialog for data.get(position).
            @Override
            public void onClick(View v)
            {

                msg = Toast.makeText(v.getContext(), "Wassssup!", Toast.LENGTH_SHORT);
                if (mp != null) mp.release();
                mp= MediaPlayer.create(v.getContext(), R.raw.wassup);

                SharedPreferences getprefs = PreferenceManager.getDefaultSharedPreferences(v.getContext());
                boolean turnoff = getprefs.getBoolean("key_checkbox_popups", false);
                if (turnoff == true)
                    ThePresidents.popupsOn = 0;
                else
                    ThePresidents.popupsOn = 1;


                if (ThePresidents.popupsOn == 1)
                {
                    president = data.get(position);
                    LayoutInflater inflater = ((Activity)v.getContext()).getLayoutInflater();
                    View layout = inflater.inflate(R.layout.dialog_custom, v.findViewById(R.id.toast_layout_root));
                    ImageView image = layout.findViewById(R.id.myphoto);
                    imageLoader.DisplayImage(president.get("thumb_url"), image);
                    AlertDialog.Builder detailsDialog  = new AlertDialog.Builder(v.getContext())

                                    .setMessage(president.get("title"))
                                    .setPositiveButton("Sir, Yes Sir!", new  DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            dialog.dismiss();
                                            msg.cancel();
                                            mp.release();
                                        }
                                    });
                    detailsDialog.setView(layout);
                    detailsDialog.create().show();

                    image.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mp.start();
                            msg.setGravity(Gravity.CENTER, 0, 0);
                            msg.show();
                        }
                    });
                }
            } // end onclick
        });

        return vi;
    }

    /**
     * Returns a new Filter on each call; performFiltering runs off the UI thread and hands its
     * matches to publishResults on the UI thread through FilterResults.
     */
    public Filter getFilter()
    {
        return new Filter()
        {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)

            {
                // data now points at the result list, which holds the matches, or is mDataOriginal
                // itself when the constraint was null.
                data = (ArrayList<HashMap<String, String>>) results.values;

                // With no matches the list is invalidated rather than changed; for example, a
                // search that hits nothing sets count 0, and getCount then returns 0.
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
            @Override
            public FilterResults performFiltering(CharSequence constraint)
            {
                // Each search starts from the full original list, so narrowing "ab" to "abc"
                // searches all entries again rather than the previous result.
                ArrayList<HashMap<String, String>> mData = mDataOriginal;
                // Matches go into a new list: data, which the list shows, is replaced only in
                // publishResults.
                ArrayList<HashMap<String, String>> mDataFiltered = new ArrayList<HashMap<String, String>>();
                FilterResults results = new FilterResults();



                // A null constraint restores every entry; an empty one also keeps every entry,
                // since contains("") is always true.
                if (constraint != null)
                {
                    synchronized (mLock)
                    {
                        // Both sides are lowered with the default locale, so matching ignores
                        // case. The else-if chain checks title, vp, duration, partycode, id, term,
                        // fact and century in turn and adds an entry once, at its first hit, even
                        // if several fields match. Each key up to the matching one must have a
                        // value, since toLowerCase is called on it.
                        for (int i = 0; i < mData.size(); i++)
                        {
                            if (mData.get(i).get("title").toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                                mDataFiltered.add(mData.get(i));
                            else if (mData.get(i).get("vp").toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                                mDataFiltered.add(mData.get(i));
                            else if (mData.get(i).get("duration").toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                                mDataFiltered.add(mData.get(i));
                            else if (mData.get(i).get("partycode").toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                                mDataFiltered.add(mData.get(i));
                            else if (mData.get(i).get("id").toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                                mDataFiltered.add(mData.get(i));
                            else if (mData.get(i).get("term").toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                                mDataFiltered.add(mData.get(i));
                            else if (mData.get(i).get("fact").toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                                mDataFiltered.add(mData.get(i));
                            else if (mData.get(i).get("century").toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                                mDataFiltered.add(mData.get(i));
                        }

                        // count is the filtered size and decides between notifyDataSetChanged and
                        // notifyDataSetInvalidated in publishResults.
                        results.values = mDataFiltered;
                        results.count = mDataFiltered.size();
                    }
                }
                else
                {
                    synchronized (mLock)
                    {
                        results.values = mData;
                        results.count = mData.size();
                    }
                }
            return results;
            }
        };
    }
}
