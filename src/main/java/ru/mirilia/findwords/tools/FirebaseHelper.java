/*
 * A single shared entry point for Firebase Analytics screen and event reporting. Every call does
 * nothing when the version name from Helper contains "dev", so Helper.init must have run first. On
 * other builds, init must come before sendScreen and logEven, which use the instance it stores.
 */
package ru.mirilia.findwords.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseHelper {
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final FirebaseHelper ourInstance = new FirebaseHelper();
    private static final String TAG = "FabricHelper";

    public static FirebaseHelper getInstance() {
        return ourInstance;
    }

    public void init(Context context)
    {
        // Obtain the FirebaseAnalytics instance.
        if (!isEnabled()) return;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
    public FirebaseAnalytics getmFirebaseAnalytics()
    {
        // Null while analytics is disabled or before init.
        return mFirebaseAnalytics;
    }

    public void sendScreen(Activity activity,String name)
    {
        if (!isEnabled()) return;
        mFirebaseAnalytics.setCurrentScreen(activity, name, null);
    }

    public void logEven(String name, Bundle params)
    {
        if (!isEnabled()) return;
        mFirebaseAnalytics.logEvent(name, params);
    }

    private boolean isEnabled()
    {
        return  !Helper.getVersion().contains("dev");
    }
}
