/*
 * Drives the no-ads purchase handling by calling the manager's purchases listener directly with
 * built results and purchases, since no Play Store is present. acknowledgeListener is swapped for
 * a counter before each update, and the main looper is idled so queued work finishes before the
 * stored flag and the count are read. The last test stores the flag first and launches the main
 * and favorite screens to see the ads switched off.
 */
package dorrolin.android.arccalculator_new;

import static dorrolin.android.arccalculator_new.MainActivityTest.launch;
import static dorrolin.android.arccalculator_new.MainActivityTest.settings;
import static dorrolin.android.arccalculator_new.MainActivityTest.stubLogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoAdsBillingManagerTest {
    final NoAdsBillingManager manager = new NoAdsBillingManager(RuntimeEnvironment.getApplication());
    int acknowledged = 0;

    /**
     * Builds a purchase from its JSON form; purchaseState 0 is a completed purchase and 4 a
     * pending one, which the tests below use for those cases.
     */
    static Purchase purchase(int state, boolean acknowledged) throws JSONException {
        return new Purchase("{\"productId\":\"arcx_no_ads\",\"purchaseToken\":\"token\",\"purchaseState\":" + state
                + ",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    void update(int responseCode, Purchase... purchases) {
        manager.acknowledgeListener = result -> acknowledged++;
        manager.purchasesUpdatedListener.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(responseCode).build(), List.of(purchases));
        // Runs any work the update queued on the main thread before anything is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rateButtonLeavesTheAppUnpaidWithoutPlayBilling() {
        MainActivity a = launch();
        // Without Play Billing the purchase flow cannot go ahead, so nothing is stored and no
        // screen opens.
        a.rateButton.performClick();
        assertFalse(a.billing.isNoAdsStored());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void purchasedIsStoredAndAcknowledgedOnce() throws JSONException {
        update(BillingResponseCode.OK, purchase(0, false));
        assertTrue(manager.isNoAdsStored());
        assertEquals(1, acknowledged);
        // A purchase already marked acknowledged is not acknowledged a second time.
        update(BillingResponseCode.OK, purchase(0, true));
        assertEquals(1, acknowledged);
    }

    @Test
    public void pendingChangesNothing() throws JSONException {
        update(BillingResponseCode.OK, purchase(4, false));
        assertFalse(manager.isNoAdsStored());
        // A pending purchase does not even write the key, so contains is false as well as the
        // value.
        assertFalse(settings().contains("arcx_no_ads"));
        assertEquals(0, acknowledged);
    }

    @Test
    public void alreadyOwnedStoresTrueAndCancelOrErrorStoresFalse() {
        // These updates carry no purchases, so the response code alone decides the stored flag:
        // already owned sets it, and user cancel or error clears it.
        update(BillingResponseCode.ITEM_ALREADY_OWNED);
        assertTrue(manager.isNoAdsStored());
        update(BillingResponseCode.USER_CANCELED);
        assertFalse(manager.isNoAdsStored());
        update(BillingResponseCode.ITEM_ALREADY_OWNED);
        update(BillingResponseCode.ERROR);
        assertFalse(manager.isNoAdsStored());
    }

    @Test
    public void storedFlagHidesBannersAndAsksForNoRewardedAd() {
        // The flag is stored before launch, so the main screen starts paid: banner gone, no banner
        // request logged and no rewarded ad loaded.
        manager.setNoAdsPurchased(true);
        MainActivity a = launch();
        assertEquals(View.GONE, a.bannerAd.getVisibility());
        assertNull(a.rewardedAd);
        assertEquals(0, stubLogs("banner ad requested"));
        activity_favorite f = Robolectric.buildActivity(activity_favorite.class).setup().get();
        assertEquals(View.GONE, f.findViewById(R.id.adView).getVisibility());
    }
}
