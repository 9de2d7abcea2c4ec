/*
 * Reports whether a Wi-Fi or mobile network is connected, through one eagerly created shared
 * instance. getInstance stores the given context in a static field and returns that instance,
 * while isOnline queries the connectivity service through the context passed to it.
 */
package com.rensatia.theuspresidents;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetNetworkStatus {
    ConnectivityManager connectivityManager;
    boolean connected = false;
    static Context context;
    NetworkInfo wifiInfo, mobileInfo;

    private static InternetNetworkStatus instance = new InternetNetworkStatus();

    public static InternetNetworkStatus getInstance(Context ctx) {
        context = ctx;
        return instance;
    }

    public boolean isOnline(Context context) {
        try {
            connectivityManager =
                    (ConnectivityManager) context.
                            getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            boolean wifiAvailable = false;
            boolean mobileAvailable = false;
            // Network types other than WIFI and MOBILE are ignored; an empty array gives false.
            for (NetworkInfo ntwInfo : netInfo) {
                if (ntwInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ntwInfo.isConnected())
                        wifiAvailable = true;
                if (ntwInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ntwInfo.isConnected())
                        mobileAvailable = true;
            }
            return wifiAvailable || mobileAvailable;
        }catch (Exception e){
            // Any exception while querying returns the connected field, which starts false.
            return connected;
        }
    }
}
