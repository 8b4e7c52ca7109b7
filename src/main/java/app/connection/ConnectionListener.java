/*
 * Bridges the billing client's connection callbacks to BillingManager. When setup reports OK, it
 * splits the manager's products by type and sends two detail queries. Each query is answered by a
 * PurchaseResponseListener tagged 0 for in-app products and 1 for subscriptions. A dropped
 * connection clears manager.initialized.
 */
package app.connection;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import app.billing.BillingManager;
import app.billing.PurchaseResponseListener;
import app.model.Product;

import java.util.ArrayList;

/**
 * On a ready connection asks the store for the details of the in-app products, then of the
 * subscriptions.
 */
public final class ConnectionListener implements BillingClientStateListener {

    public final BillingManager manager;

    public ConnectionListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code sends no queries.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        ArrayList<String> inApp = new ArrayList<>();
        ArrayList<String> subscriptions = new ArrayList<>();
        for (Product product : manager.dataStore.products) {
            (product.subscription ? subscriptions : inApp).add(product.sku);
        }
        manager.billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                .setSkusList(inApp).build(), new PurchaseResponseListener(manager, manager.acknowledger, 0));
        manager.billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                .setSkusList(subscriptions).build(), new PurchaseResponseListener(manager, manager.acknowledger, 1));
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only the flag is cleared; no reconnect is attempted here.
        manager.initialized = false;
    }
}
