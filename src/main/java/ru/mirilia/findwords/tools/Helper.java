/*
 * Holds app-wide static state behind one context set by init: the Play services check, the
 * language code table, a lazily opened database and preferences. init must run first, since the
 * methods that reach preferences, resources, system services or the database all read mContext.
 * The chosen language lives in preferences under "lang". setLang writes it, and applyLocale pushes
 * it into the default Locale and a context's resources. setListener registers the GameControl that
 * is told when a language change is forced.
 */
package ru.mirilia.findwords.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Locale;
import java.util.TreeMap;

import ru.mirilia.findwords.GameControl;
import ru.mirilia.findwords.R;

public class Helper {

    static boolean GPServicesInstalled;
    static Context mContext;
    static SharedPreferences pr;
    static TreeMap<String, String> langsMap;
    static SQLiteDatabase db;
    private static GameControl listener;


    public static void init(Context context)
    {
        mContext = context;
        GPServicesInstalled = chkGPServicesAvailable();
        // Maps language codes to English names; TreeMap keeps them sorted by code, so iteration
        // yields en, ru, uk.
        langsMap = new TreeMap<>();
        langsMap.put("uk", "Ukrainian");
        langsMap.put("ru", "Russian");
        langsMap.put("en", "English");
    }

    public static void applyLocale( Context context)
    {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        // Before API 17 the locale field is set directly because setLocale is unavailable.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
    public static boolean isGPServicesInstalled() {
        // Returns false regardless of the result that init stored.
        return false;
    }

    public static void setListener(GameControl listener) {
        Helper.listener = listener;
    }

    public static SQLiteDatabase getDb() {
        // Opened once through DBHelper and reused after that; DBHelper's onCreate or onUpgrade
        // runs on this first open.
        if (db == null)
            db = (new DBHelper(mContext)).getWritableDatabase();
        return db;
    }

    public static SharedPreferences getPr() {
        if (pr == null)
            pr = PreferenceManager.getDefaultSharedPreferences(mContext);
        return pr;
    }

    public static boolean isAmazon()
    {
        return mContext.getResources().getString(R.string.flavor).contains("amazon");
    }
    public static boolean chkFlavor(String flavor)
    {
        return mContext.getResources().getString(R.string.flavor).contains(flavor);
    }

    public static boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private static boolean chkGPServicesAvailable()
    {
        int r = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        // result codes treated as "services unavailable"
        int[] errors = new int[]{
                1,
                2,
                3,
                16};
        for (int e : errors)
        {
            if (r == e)
            {
                return false;
            }
        }
        return true;
    }

    public static String getVersion()
    {
        String version = "Unknown";
        try
        {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            // Dev builds also carry the version code, e.g. name "1.2-dev" with code 34 becomes
            // "1.2-dev-34"; the "dev" part also keeps FirebaseHelper disabled.
            if (version.contains("dev"))
                version += String.format("-%d",mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            version = "Unknown";
        }
        return version;
    }

    public static String getLangCode() {
        return Helper.getPr().getString("lang", "en");
    }

    public static void setLang(String code, boolean force) {
        // A forced change is committed synchronously before the listener is told, so the listener
        // reads the new value; otherwise apply saves in the background without any notification.
        if (force) {
            Helper.getPr().edit().putString("lang", code).commit();
            if (listener!=null)
                listener.changeLang();
        } else Helper.getPr().edit().putString("lang", code).apply();
    }

    public static TreeMap<String, String> getLangMap() {
        return langsMap;
    }
}
