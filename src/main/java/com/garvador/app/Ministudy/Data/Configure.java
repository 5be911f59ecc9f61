/*
 * Opens the app's SharedPreferences store by name, picking the open mode by platform level. Both
 * overloads ask for MODE_PRIVATE, and on Honeycomb and later also add MODE_MULTI_PROCESS. The
 * one-argument form always opens the file named in shared_pref and rejects a null context before
 * touching it.
 */
package com.garvador.app.Ministudy.Data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class Configure {
    public static String shared_pref = "shared_pref";
    public static String first_run_flag = "first_run_flag";

    /**
     * The InlinedApi warning is silenced because MODE_MULTI_PROCESS is newer than the oldest
     * supported level; the SDK_INT check keeps it off older devices.
     */
    @SuppressLint("InlinedApi")
    public static SharedPreferences getSharedPreferences(Context mContext)throws NullPointerException
    {
        if(mContext == null)throw new NullPointerException();
        SharedPreferences pref;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            pref = mContext.getSharedPreferences(shared_pref, Context.MODE_PRIVATE);
        }
        else
        {
            pref = mContext.getSharedPreferences(shared_pref, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }

        return pref;
    }

    @SuppressLint("InlinedApi")
    public static SharedPreferences getSharedPreferences(Context mContext, String prefName)
    {
        // Unlike the one-argument form there is no explicit null check here, so a null context
        // fails at the getSharedPreferences call instead.
        SharedPreferences pref;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            pref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        else
        {
            pref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }

        return pref;
    }
}
