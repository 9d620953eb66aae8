/*
 * Checks that a banner appears in the playing slot and, after all words are found, in the results
 * slot, and that an ad_free purchase removes the playing banner only when Billing.isBought()
 * accepts its payload.
 */
package ru.mirilia.findwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import ru.mirilia.findwords.trivialdrive.IabHelper;
import ru.mirilia.findwords.trivialdrive.Purchase;

/** A banner in the ad slots of the playing and results screens, unless ad-free is bought. */
public class AdsTest extends AppTestCase {

    @Test
    public void playingAndResultsShowBanner() throws Exception {
        start();
        startGame();
        ViewGroup slot = view(R.id.llAdMob);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);

        findAllWords();
        ViewGroup resultSlot = view(R.id.llAdMobResult);
        assertEquals(1, resultSlot.getChildCount());
        assertTrue(resultSlot.getChildAt(0) instanceof AdView);
    }

    @Test
    public void noBannerWhenAdFreeBoughtWithThisAppsPayload() throws Exception {
        // The purchase must be in storeInventory before start(), since the inventory query at
        // startup answers with that object; endProcess replaces it after each test.
        IabHelper.storeInventory.addPurchase(new Purchase("ad_free", "You welcome!"));
        start();
        assertTrue(Billing.isBought());
        startGame();
        assertEquals(0, ((ViewGroup) view(R.id.llAdMob)).getChildCount());
    }

    @Test
    public void purchaseWithAnotherPayloadIsNotBought() {
        // Same product id with a different payload, which Billing.isBought() is expected to
        // reject.
        IabHelper.storeInventory.addPurchase(new Purchase("ad_free", "someone else's"));
        start();
        assertFalse(Billing.isBought());
    }
}
