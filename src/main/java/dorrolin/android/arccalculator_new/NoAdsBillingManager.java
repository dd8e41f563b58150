/*
 * Tracks whether the user owns the one-time no-ads product through Google Play Billing, and
 * records the answer as a boolean in the setting shared preferences, keyed by the product id.
 * Creating the manager starts the billing connection at once. When setup succeeds, it first
 * queries existing purchases, which can set ownsNoAds and the stored flag, then loads product
 * details, which lets launchPurchaseFlow open the purchase screen. Purchases finished through that
 * screen come back in purchasesUpdatedListener, which stores the outcome and acknowledges new
 * purchases. isNoAdsStored reads the stored flag back.
 */
package dorrolin.android.arccalculator_new;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class NoAdsBillingManager {
    private final SharedPreferences prefs;
    /**
     * Used both as the Play product id and as the preference key for the stored flag.
     */
    private final String productId = "arcx_no_ads";
    private BillingClient billingClient;
    Context context;
    QueryProductDetailsParams.Product noAdsProductParams;
    List productParamsList = new ArrayList<>();
    List productDetailsList = new ArrayList<>();
    boolean hasProductDetails = false;
    /**
     * Set only when queryPurchases finds the product among owned purchases; it decides whether
     * launchPurchaseFlow starts a purchase at all.
     */
    boolean ownsNoAds = false;


    public NoAdsBillingManager(Context context) {

        this.context = context;
        prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The connection is started from the constructor, so purchase and product queries begin as
        // soon as the manager exists.
        startConnection();
    }

    void startConnection() {

        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both queries run only after setup reports OK; on any other code, or after a
                // disconnection, neither runs and the stored flag keeps its previous value.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    queryPurchases();
                    queryProductDetailsAfterSetup(NoAdsBillingManager.this);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // Purchases delivered here go through handlePurchase, which stores true only
                    // for the PURCHASED state; every error code except ITEM_ALREADY_OWNED stores
                    // false, so for example a cancelled purchase flow writes false even if the
                    // flag was true before.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {


                        setNoAdsPurchased(false);
                    } else if (
                            billingResult.getResponseCode()
                                    == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {


                        setNoAdsPurchased(true);
                    } else if (
                            billingResult.getResponseCode()
                                    == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {


                        setNoAdsPurchased(false);
                    } else {

                        setNoAdsPurchased(false);
                    }
                }
            };

    /**
     * Returns false until some value has been stored under the product id key.
     */
    boolean isNoAdsStored() {
        return prefs.getBoolean(productId, false);
    }

    void setNoAdsPurchased(boolean purchased) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(productId, purchased);
        editor.apply();

    }


    private void queryProductDetails() {

        noAdsProductParams = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        productParamsList.add(noAdsProductParams);

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productParamsList)
                .build();

        // The response arrives asynchronously; until it comes back OK with at least one result,
        // hasProductDetails stays false and launchPurchaseFlow does nothing.
        billingClient.queryProductDetailsAsync(
                params,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!list.isEmpty()) {

                                hasProductDetails = true;
                                // Only the first returned details object is wrapped, since a
                                // single product id was requested.
                                productDetailsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails((ProductDetails) list.get(0))
                                                .build()

                                );
                            }
                        }
                    }

                }
        );
    }

    /**
     * Does nothing unless the client is ready. If queryPurchases has already found the product, it
     * only rewrites the stored flag as true; otherwise it opens the Play purchase screen, but only
     * once product details are loaded. The constructor's context must be an Activity here, or the
     * cast throws ClassCastException.
     */
    void launchPurchaseFlow() {

        if (billingClient.isReady() == true) {

            if (ownsNoAds == true) {
                setNoAdsPurchased(true);
            } else {
                if (hasProductDetails == true) {

                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsList)
                                    .build();

                    billingClient.launchBillingFlow(
                            (Activity) context,
                            billingFlowParams);
                }
            }
        }
    }

    /**
     * Only PURCHASED purchases set the flag, so a pending purchase changes nothing here.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            setNoAdsPurchased(true);
            if (!purchase.isAcknowledged()) {
                // Acknowledge the purchase.

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }
        }
    }

    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };

    void queryPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            // Compares the first product id of each owned one-time purchase; a
                            // match sets ownsNoAds, stores true and stops the loop, while each
                            // non-matching purchase before it stores false. For example, purchases
                            // [other, no-ads] write false then true; an empty list writes nothing
                            // and leaves the stored flag unchanged.
                            for (Purchase pur : (List<Purchase>) list) {

                                if (pur.getProducts().get(0).equals(productId)) {

                                    ownsNoAds = true;
                                    setNoAdsPurchased(true);
                                    break;
                                } else {
                                    setNoAdsPurchased(false);
                                }
                            }
                        }
                    }
                }
        );
    }


    /**
     * Static route to the private queryProductDetails, called from the setup callback.
     */
    static void queryProductDetailsAfterSetup(NoAdsBillingManager manager) {
        manager.queryProductDetails();
    }


}
