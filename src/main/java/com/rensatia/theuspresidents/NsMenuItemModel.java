/*
 * Holds one navigation menu entry as four public int and boolean fields. The shorter constructors
 * chain to the full one, defaulting counter to 0 and isHeader to false.
 */
package com.rensatia.theuspresidents;

//Class Nav Menu Items

public class NsMenuItemModel
{
    public  int title;
    public int iconRes;
    public boolean isHeader;
    public int counter;

    public NsMenuItemModel(int title, int iconRes, boolean isHeader, int counter)
    {
        this.title = title;
        this.iconRes = iconRes;
        this.isHeader = isHeader;
        this.counter = counter;
    }

    //additional constructors for different uses
    public NsMenuItemModel(int title, int iconRes, boolean isHeader)
    {
        this(title, iconRes, isHeader, 0);
    }
    public NsMenuItemModel(int title, int iconRes)
    {
        this(title, iconRes, false);
    }

} //end of nsmenuitemmodel
