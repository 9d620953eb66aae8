/*
 * Application subclass that prepares shared helpers when the process starts and reports the app
 * version. onCreate initialises Helper before reading its preferences into the static pr field,
 * then initialises FirebaseHelper, so other code can use pr once the application has been created.
 */
package ru.mirilia.findwords;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import ru.mirilia.findwords.tools.FirebaseHelper;
import ru.mirilia.findwords.tools.Helper;

/* Application class of our app, see AndroidManifest
 *
 * */
public class Analytics extends Application{

    public static SharedPreferences pr;

    @Override
    public void onCreate() {

        super.onCreate();
        // load all requisites
        Helper.init(this);
        pr = Helper.getPr();
        FirebaseHelper.getInstance().init(this);
    }


    /**
     *
     * @return Version string
     */
    public String getVersion() {
        String version = "Unknown";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Only names containing "dev" get a hyphen and the version code appended; any other
            // name is returned unchanged, and a failed package lookup yields "Unknown".
            if (version.contains("dev")) {
                int c = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
                version = String.format("%s-%d", version, c);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "Unknown";
        }
        return version;
    }

}
