package app.billing;

import java.util.ArrayList;

public final class PurchaseResponseListener implements h0.g_2 {

    public final int type;
    public final BillingManager manager;
    public final AcknowledgeHandler acknowledger;

    public PurchaseResponseListener(BillingManager manager, AcknowledgeHandler acknowledger, int type) {
        this.type = type;
        this.manager = manager;
        this.acknowledger = acknowledger;
    }

    @Override
    public final void a(ArrayList arrayList) {
        switch (type) {
            case 0:
                if (arrayList != null && !arrayList.isEmpty()) {
                    manager.dataStore.updateSkuDetails(arrayList);
                    manager.billingClient.b("inapp", acknowledger);
                    BillingManager.refreshAboutPage();
                    manager.initialized = true;
                }
                break;
            default:
                if (arrayList != null && !arrayList.isEmpty()) {
                    manager.dataStore.updateSkuDetails(arrayList);
                    manager.billingClient.b("subs", acknowledger);
                    BillingManager.refreshAboutPage();
                }
                break;
        }
    }
}
