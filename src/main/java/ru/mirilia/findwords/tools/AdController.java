/*
 * Shows a single banner ad inside a given LinearLayout and ties it to the activity lifecycle.
 * show(true) builds an AdView once, sizes it to the screen width, registers this object as its
 * listener and starts a load. The view joins the layout only when onAdLoaded fires. show(false)
 * detaches and destroys the view, and a later show(true) builds a fresh one. onPause, onResume and
 * onDestroy pass through to the current view when there is one.
 */
package ru.mirilia.findwords.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdController extends AdListener implements AdHelper.AdController {
    Context activity;
    LinearLayout layout;
    AdView adView;
    String ADMOB_ID;
    static String TAG = "AdController";

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.i(TAG,"onAdLoaded");
        // Loaded callbacks can fire more than once for the same view, so the parent check keeps it
        // from being added twice.
        if (adView.getParent()!=layout)
            layout.addView(adView);
    }

    private void remove()
    {
        if (adView == null) return;

        if (adView.getParent()==layout) {
            layout.removeView(adView);
            adView.destroy();
            adView = null;
        }

        // Reached when the view was never attached because no load had finished yet; it still
        // needs destroying.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
    public AdController(Activity activity, LinearLayout layout, String ADMOB_ID) {
        this.activity = activity;
        this.layout = layout;
        this.ADMOB_ID = ADMOB_ID;
    }

    public void show(boolean state) {
        if (state) {
            if (adView == null) {
                adView = new AdView(activity);
                adView.setAdUnitId(ADMOB_ID);
                adView.setAdSize(getAdaptiveSize());
                adView.setAdListener(this);
                adView.loadAd(new AdRequest.Builder().build());
            }
        } else {
            remove();
        }
    }

    private AdSize getAdaptiveSize()
    {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to a density-independent width, e.g. 1080 px at density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
    }

}
