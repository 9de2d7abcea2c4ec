package com.rensatia.theuspresidents;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one list_row_one row, so that a recycled row is bound without looking them up again.
 */
public class ViewHolder
{
    /**
     * Kept as a row view's tag; the tests find one on the list's first row.
     */
    TextView title, artist, duration, party, textView1, textView2;
    ImageView thumb_image;
}
