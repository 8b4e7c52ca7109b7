/*
 * Switch listener for a product row. Turning on an unpurchased product opens the store purchase
 * flow on the front activity. If no store details are loaded, it instead reports an unavailable
 * item through the billing manager's own update callback. In every case the switch is then reset
 * to the product's purchase state.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import app.billing.App;
import app.billing.BillingManager;
import app.model.Product;
import app.samples.ProductViewHolder;

/**
 * Kind 1: switching a product on starts its purchase; the switch then shows whether it is
 * purchased.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final ProductViewHolder holder;

    public ToggleListener(int kind, ProductViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Product product = holder.product;
        if (isChecked && !product.isPurchased()) {
            App.initBilling();
            BillingManager manager = App.purchases.billing;
            // Recorded on the manager before either branch, so the update callback that follows
            // sees this product's SKU.
            manager.lastPurchaseSku = product.sku;
            if (product.details != null) {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(product.details).build();
                manager.billingClient.launchBillingFlow(App.currentActivity, params);
            } else {
                manager.onPurchasesUpdated(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build(), null);
            }
        }
        // Runs on every change, so the switch returns to the saved purchase state unless a
        // purchase is already recorded.
        button.setChecked(product.isPurchased());
    }
}
