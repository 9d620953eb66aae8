/*
 * Wraps the in-app billing helper for the single "ad_free" product. The constructor starts setup,
 * which on success queries owned items and stores ownership in preferences under prName; buy
 * launches the purchase flow, and a successful purchase sets the "thanks" flag and notifies the
 * listener. If startSetup throws, GPAvailable becomes false and buy only shows a toast.
 */
package ru.mirilia.findwords;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import ru.mirilia.findwords.tools.Helper;
import ru.mirilia.findwords.trivialdrive.IabHelper;
import ru.mirilia.findwords.trivialdrive.IabResult;
import ru.mirilia.findwords.trivialdrive.Inventory;
import ru.mirilia.findwords.trivialdrive.Purchase;

public class Billing {
    @SuppressWarnings("unused")
    String TAG = "Billing";
    public  IabHelper mHelper;
    Context context;
    /**
     * Request code sent with the purchase flow.
     */
    static int THANKS_REQUEST = 10001;
    OnBillingResults listener;
    /**
     * Developer payload sent with every purchase; verifyDeveloperPayload accepts an owned item
     * only when its payload equals this string.
     */
    String playLoad = "You welcome!";
    static String prName = "Thanks";


    /**
     * Cleared only when startSetup throws; a setup that reports failure through its callback
     * leaves it true.
     */
    boolean GPAvailable = true;


    interface OnBillingResults{
        void onBullingResults();
    }

    public Billing(Context context,  OnBillingResults listener){
        this.context = context;
        this.listener = listener;
        billingInit();
    }

    public void buy(Context context){
        // Once the "thanks" flag written after a successful purchase is set, buy does nothing.
        if(Helper.getPr().getBoolean("thanks",   false)){
            return;
        }

        if(!GPAvailable)
        {
            Toast.makeText(context, R.string.GPnotAvailable, Toast.LENGTH_LONG).show();
            return;
        }

        // The context must be an Activity because the flow is launched from it; the outcome
        // arrives in mPurchaseFinishedListener.
        mHelper.launchPurchaseFlow(
                (Activity) context,
                "ad_free",
                THANKS_REQUEST,
                mPurchaseFinishedListener,
                playLoad);
    }


    void billingInit(){
        mHelper = new IabHelper(context,  "M" + context.getString(R.string.GPKey));

        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // On setup failure the inventory is never queried, so the stored prName flag
                    // keeps its earlier value.
                    if (!result.isSuccess()) {


                        return;
                    }

                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                    mHelper.queryInventoryAsync(false, mGotInventoryListener);
                }
            });
        }catch (Exception e){
            // GPlay services is not available!
            GPAvailable = false;
            Log.w(TAG, "Seems GPlay services is not available! Exit");
        }
    }

    public void setListener(OnBillingResults listener) {
        this.listener = listener;
    }


    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }


            Purchase bronzeUpgrade = inventory.getPurchase("ad_free");
            // Ownership counts only when the item is present and its payload matches playLoad.
            boolean bronze = (bronzeUpgrade != null && verifyDeveloperPayload(bronzeUpgrade));


            android.content.SharedPreferences.Editor editor = Helper.getPr().edit();
            // Written on every successful query, so a missing or mismatched item sets the flag
            // back to false; commit writes at once.
            editor.putBoolean(prName, (bronze));
            editor.commit();


        }
    };

    boolean verifyDeveloperPayload(Purchase p) {

        return (p.getDeveloperPayload().equals(playLoad));
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (result.isFailure()) {
                return;
            }

            Toast.makeText(context.getApplicationContext(),  context.getString(R.string.thanks_successed) , Toast.LENGTH_SHORT).show();

            // Sets the flag that buy checks, so later buy calls return early; the listener is then
            // told, if one is set.
            SharedPreferences.Editor editor = Helper.getPr().edit();
            editor.putBoolean("thanks",  true);
            editor.commit();


            if(listener != null){
                listener.onBullingResults();


            }
        }
    };

    /**
     * Reads the prName flag that the inventory query keeps; it is false until a query has
     * succeeded.
     */
    public static boolean isBought(){
        return Helper.getPr().getBoolean(prName,  false);
    }
}
