/*
 * Picks one ad controller for the screen and passes show, pause, resume and destroy calls to it.
 * checkState decides visibility from purchase state and build flavor, so it can be called again
 * after a purchase to hide ads. The only controller either constructor creates is the AdMob-backed
 * one.
 */
package ru.mirilia.findwords.tools;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.Random;

import ru.mirilia.findwords.Billing;

public class AdHelper {

    /**
     * The AdMob-backed controller fulfils this contract, and show(false) releases its ad.
     */
    interface AdController {
        void show(boolean show);
        void onPause();
        void onResume();
        void onDestroy();
    }

    public enum Provider {
        admob, tappx
    }

    static String TAG = "AdHelper";
    AdController ad;

    public AdHelper(Activity activity, Provider id, LinearLayout layout, String key) {
        if (id.equals(Provider.admob)) {
            ad = new ru.mirilia.findwords.tools.AdController(activity, layout, key);
        }
    }

    public AdHelper(Activity activity, int[] prov, LinearLayout layout, String[] keys) {
        // isGPServicesInstalled returns false, so this branch runs and the weighted draw below is
        // not reached.
        if (!Helper.isGPServicesInstalled()) { // non google devices
            ad = new ru.mirilia.findwords.tools.AdController(activity, layout, keys[0]);
            return;
        }

        if (chance2Provider(prov) == 0) {
            ad = new ru.mirilia.findwords.tools.AdController(activity, layout, keys[0]);
            Log.i(TAG,"Chosen AdMob");
        }

    }
    public void checkState()
    {
        // Ads stay hidden once bought, or in any flavor whose name contains "ad_free".
        boolean show = !Billing.isBought() && !Helper.chkFlavor("ad_free");
        ad.show(show);
    }
    public void pause()
    {
        ad.onPause();
    }
    public void resume()
    {
        ad.onResume();
    }
    public void destroy()
    {
        ad.onDestroy();
    }

    public void show(boolean state)
    {
        ad.show(state);
    }


    // Picks a provider index at random, weighted by the given chances
    private int chance2Provider(int[] prov)
    {
        int sum = 0;
        for(int p:prov)
            sum += p;
        Random rand = new Random();
        rand.setSeed(System.currentTimeMillis());
        // The weights must add up to more than zero, because nextInt rejects a bound of zero or
        // less.
        sum = rand.nextInt(sum);
        for(int i=0; i<prov.length; i++) {
            sum -= prov[i];
            // With weights {70,30} a draw of 0..69 picks index 0 and 70..99 picks 1.
            if (sum < 0)
                return i;
        }
        return prov.length - 1;
    }
}
