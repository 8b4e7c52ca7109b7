/*
 * Handles the billing library's acknowledge, consume and purchase-query callbacks for one
 * BillingManager. Acknowledge and consume results are only logged, whatever their response code.
 * For a purchase query, each purchased item has its first SKU saved through AppPrefs and is then
 * handed back to the manager's acknowledgePurchase, the same save-then-acknowledge path a fresh
 * purchase takes.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class AcknowledgeHandler implements AcknowledgePurchaseResponseListener, ConsumeResponseListener,
        PurchasesResponseListener {

    public final BillingManager manager;

    public AcknowledgeHandler(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d("Billing", "Purchase acknowledged");
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Log.d("Billing", "Purchase acknowledged");
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        BillingManager manager = this.manager;
        for (Purchase purchase : purchases) {
            // State 1 is the library's purchased state, so pending items in the result are skipped
            // and are neither saved nor acknowledged.
            if (purchase.getPurchaseState() == 1) {
                AppPrefs.saveInAppKey(BillingManager.getFirstSku(purchase));
                manager.acknowledgePurchase(purchase);
            }
        }
    }
}
