package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.List;

public final class AcknowledgeHandler {

    public final BillingManager manager;

    public AcknowledgeHandler(BillingManager manager) {
        this.manager = manager;
    }

    public void onAcknowledgeResponse() {
        Log.d("Billing", "Purchase acknowledged");
    }

    public void onConsumeResponse() {
        Log.d("Billing", "Purchase acknowledged");
    }

    public void onPurchasesResponse(List<Purchase> purchases) {
        BillingManager manager = this.manager;
        for (Purchase purchase : purchases) {
            if (purchase.a() == 1) {
                AppPrefs.saveInAppKey(BillingManager.getFirstSku(purchase));
                manager.acknowledgePurchase(purchase);
            }
        }
    }
}
