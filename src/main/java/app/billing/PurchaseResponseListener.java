/*
 * Receives SKU detail results for a BillingManager and, when any arrive, stores them in its
 * dataStore, starts the matching owned-purchases query whose results go to the given
 * AcknowledgeHandler, and refreshes the About screen.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public final class PurchaseResponseListener implements SkuDetailsResponseListener {

    public final int type;
    public final BillingManager manager;
    public final AcknowledgeHandler acknowledger;

    public PurchaseResponseListener(BillingManager manager, AcknowledgeHandler acknowledger, int type) {
        this.type = type;
        this.manager = manager;
        this.acknowledger = acknowledger;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> arrayList) {
        // Type 0 handles in-app products and queries "inapp", while any other type queries "subs";
        // a null or empty list does nothing, so with type 0 the manager stays uninitialized and
        // startConnection can run again.
        switch (type) {
            case 0:
                if (arrayList != null && !arrayList.isEmpty()) {
                    manager.dataStore.updateSkuDetails(arrayList);
                    manager.billingClient.queryPurchasesAsync("inapp", acknowledger);
                    BillingManager.refreshAboutPage();
                    // This is the only place the manager is marked initialized; subscription
                    // details alone never set it.
                    manager.initialized = true;
                }
                break;
            default:
                if (arrayList != null && !arrayList.isEmpty()) {
                    manager.dataStore.updateSkuDetails(arrayList);
                    manager.billingClient.queryPurchasesAsync("subs", acknowledger);
                    BillingManager.refreshAboutPage();
                }
                break;
        }
    }
}
