/*
 * Connects to Google Play Billing and reacts to purchases. startConnection builds the client with
 * this object as the purchases listener and creates the two handlers. PurchaseResponseListener,
 * once given SKU details, stores them in dataStore and queries owned purchases, which come back
 * through AcknowledgeHandler. Fresh purchases arrive in onPurchasesUpdated, which saves the SKU,
 * routes the purchase through acknowledgePurchase, extends subscription expiry dates in AppPrefs
 * and refreshes the About screen. The products list in dataStore is shared state that both the
 * expiry logic and acknowledgePurchase search by SKU.
 */
package app.billing;

import app.connection.ConnectionListener;
import app.model.Product;
import app.samples.AboutFragment;
import app.samples.ListAdapter;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class BillingManager implements PurchasesUpdatedListener {
    /**
     * Set to true only by PurchaseResponseListener after in-app details arrive; while it is false,
     * every startConnection call builds a new client.
     */
    public boolean initialized = false;

    public final PurchaseManager dataStore;
    public BillingClient billingClient;
    /**
     * Both handlers are AcknowledgeHandler instances created in startConnection; acknowledger
     * receives acknowledge results and consumer receives consume results, and both are null before
     * that call.
     */
    public AcknowledgeHandler acknowledger;
    public AcknowledgeHandler consumer;

    public String lastPurchaseSku = "";

    public BillingManager(PurchaseManager dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * A purchase listing several SKUs is identified by its first one only; an empty SKU list
     * yields an empty string, which callers still save as a key.
     */
    public static String getFirstSku(Purchase purchase) {
        ArrayList<String> skuList = purchase.getSkus();
        if (!skuList.isEmpty()) {
            return skuList.get(0);
        } else {
            return "";
        }
    }

    /**
     * Acts only when the foreground activity is an AboutActivity whose fragment exists; the
     * adapter gets the product count of its owner, which must be an AboutFragment or the cast
     * fails.
     */
    public static void refreshAboutPage() {
        AppCompatActivity activity = App.currentActivity;
        if (activity instanceof AboutActivity) {
            AboutFragment fragment = ((AboutActivity) activity).fragment;
            if (fragment != null) {
                ListAdapter adapter = fragment.adapter;
                adapter.updateItems(((AboutFragment) adapter.owner).products.size());
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Response code 0 is OK and 1 is user-cancelled in the billing library; any other code, or
        // OK with a null or empty list, reaches the generic error toast.
        if (billingResult.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
            Purchase purchase = null;
            for (Purchase purchaseItem : purchases) {
                // Each purchased item in the batch gets its own toast, save, acknowledgement and
                // About refresh; items in other states are skipped.
                if (purchaseItem.getPurchaseState() == 1) {
                    purchase = purchaseItem;
                    Toast.makeText(App.currentActivity, "purchase success: " + purchase.getPurchaseToken(), Toast.LENGTH_SHORT)
                            .show();
                    String sku = getFirstSku(purchase);
                    AppPrefs.saveInAppKey(sku);
                    acknowledgePurchase(purchase);
                    // Every product whose SKU appears anywhere in the purchase's SKU list is
                    // checked, not only the first SKU.
                    for (Product product : dataStore.products) {
                        if (purchase.getSkus().contains(product.sku)) {
                            if (product.subscription && product.details != null) {
                                String period = product.details.getSubscriptionPeriod();
                                if (!period.isEmpty()) {
                                    Date date = new Date(purchase.getPurchaseTime());
                                    final Calendar c = Calendar.getInstance();
                                    c.setTime(date);
                                    Date now = new Date();
                                    int i = 0;
                                    // Steps forward from the purchase time one billing period at a
                                    // time until the date is no longer in the past, giving the
                                    // next renewal. Example: bought 70 days ago on "P1M", three
                                    // one-month steps land about 20 days ahead and i ends at 3. A
                                    // period not listed in the switch never moves the date, so the
                                    // loop stops at 100 and nothing is saved.
                                    while (i < 100 && c.getTime().before(now)) {
                                        switch (period) {
                                            case "P1W":
                                                c.add(Calendar.HOUR, 24 * 7);
                                                break;
                                            case "P1M":
                                                c.add(Calendar.MONTH, 1);
                                                break;
                                            case "P3M":
                                                c.add(Calendar.MONTH, 3);
                                                break;
                                            case "P6M":
                                                c.add(Calendar.MONTH, 6);
                                                break;
                                            case "P1Y":
                                                c.add(Calendar.YEAR, 1);
                                                break;
                                        }
                                        i++;
                                    }
                                    // i below 100 means the loop reached the present; a purchase
                                    // time already in the future leaves i at 0 and keeps that time
                                    // as the expiry.
                                    if (i < 100) {
                                        product.expiry = c.getTime();
                                        String key = product.getKeyName();
                                        Date expiry = product.expiry;
                                        Date oldDate = AppPrefs.getOrCreateDate("subscriptionDate" + key, -5);
                                        // The stored date only moves later, so an older purchase
                                        // handled afterwards cannot shorten a saved expiry.
                                        if (expiry.after(oldDate)) {
                                            AppPrefs.saveDate("subscriptionDate" + key, expiry);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    refreshAboutPage();
                }
            }
        } else if (billingResult.getResponseCode() == 1) {
            Toast.makeText(App.currentActivity, "purchase cancelled", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(App.currentActivity, "purchase error", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    public void startConnection() {
        // After initialization this returns at once; a missing current activity throws before any
        // client is built.
        if (initialized)
            return;
        AppCompatActivity activity = App.currentActivity;
        if (activity == null)
            throw new IllegalArgumentException("Please provide a valid Context.");
        // Registering this object as the listener sends every purchase-flow result to
        // onPurchasesUpdated.
        BillingClient client = billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        try {
            client.startConnection(new ConnectionListener(this));
            acknowledger = new AcknowledgeHandler(this);
            consumer = new AcknowledgeHandler(this);
        } catch (Exception ignored) {
            initialized = false;
        }
    }

    /**
     * Works only on purchased, not yet acknowledged purchases; the first SKU must match a product
     * in dataStore, because the found product is used without a null check.
     */
    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            String sku = getFirstSku(purchase);
            Product found = null;
            for (Product product : dataStore.products) {
                if (product.sku.equals(sku)) {
                    found = product;
                    break;
                }
            }
            boolean isSubs = found.subscription;
            String token = purchase.getPurchaseToken();

            // Products not flagged as subscriptions are acknowledged through the acknowledger,
            // while subscription products go to consumeAsync with the consumer; either way a null
            // token throws IllegalArgumentException before any client call.
            if (!isSubs) {
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                        acknowledger);
                return;
            }

            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), consumer);
        }
    }
}
