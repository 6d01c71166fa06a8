package com.TorleNex.ssa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.TorleNex.ssa.masters.CompanyMasterActivity;

import org.w3c.dom.Element;

public class CommonMethod {

    /*Value saved in the app's preferences, or the default*/
    public static String getPrefsData(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /*Whether the device has a connected network*/
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /*Method for get values from xml file */
    public static String getCharacterDataFromElement(Element e) {
        return CompanyMasterActivity.getCharacterDataFromElement(e);
    }
}
