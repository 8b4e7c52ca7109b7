package app.billing;

import app.connection.ConnectionListener;
import app.model.Product;
import app.samples.AboutFragment;
import app.samples.ListAdapter;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.R0_2;
import com.google.android.gms.internal.play_billing.r_2;

import d.n_2;

import h0.l_2;
import h0.m_2;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class BillingManager {
    public boolean initialized = false;

    public final PurchaseManager dataStore;
    public h0.b_2 billingClient;
    public AcknowledgeHandler acknowledger;
    public AcknowledgeHandler consumer;

    public String lastPurchaseSku = "";

    public BillingManager(PurchaseManager dataStore) {
        this.dataStore = dataStore;
    }

    public static String getFirstSku(Purchase purchase) {
        ArrayList<String> skuList = purchase.c();
        if (!skuList.isEmpty()) {
            return skuList.get(0);
        } else {
            return "";
        }
    }

    public static void refreshAboutPage() {
        n_2 activity = App.currentActivity;
        if (activity instanceof AboutActivity) {
            AboutFragment fragment = ((AboutActivity) activity).fragment;
            if (fragment != null) {
                ListAdapter adapter = fragment.adapter;
                adapter.updateCount(((AboutFragment) adapter.owner).samples.size());
            }
        }
    }

    public void onPurchasesUpdated(h0.e_2 billingResult, List<Purchase> purchases) {
        if (billingResult.b == 0 && purchases != null && !purchases.isEmpty()) {
            Purchase purchase = null;
            for (Purchase purchaseItem : purchases) {
                if (purchaseItem.a() == 1) {
                    purchase = purchaseItem;
                    Toast.makeText(App.currentActivity, "purchase success: " + purchase.b(), Toast.LENGTH_SHORT)
                            .show();
                    String sku = getFirstSku(purchase);
                    AppPrefs.saveInAppKey(sku);
                    acknowledgePurchase(purchase);
                    for (Product product : dataStore.products) {
                        if (purchase.c().contains(product.sku)) {
                            if (product.subscription && product.details != null) {
                                String period = product.details.b.optString("subscriptionPeriod");
                                if (!period.isEmpty()) {
                                    Date date = new Date(purchase.c.optLong("purchaseTime"));
                                    final Calendar c = Calendar.getInstance();
                                    c.setTime(date);
                                    Date now = new Date();
                                    int i = 0;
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
                                    if (i < 100) {
                                        product.expiry = c.getTime();
                                        String key = product.prefKey();
                                        Date expiry = product.expiry;
                                        Date oldDate = AppPrefs.getOrCreateDate("subscriptionDate" + key, -5);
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
        } else if (billingResult.b == 1) {
            Toast.makeText(App.currentActivity, "purchase cancelled", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(App.currentActivity, "purchase error", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    public void startConnection() {
        if (initialized)
            return;
        n_2 activity = App.currentActivity;
        if (activity == null)
            throw new IllegalArgumentException("Please provide a valid Context.");
        h0.b_2 client = billingClient = new h0.b_2(activity, this);
        try {
            client.d(new ConnectionListener(this));
            acknowledger = new AcknowledgeHandler(this);
            consumer = new AcknowledgeHandler(this);
        } catch (Exception ignored) {
            initialized = false;
        }
    }

    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.a() == 1 && !purchase.c.optBoolean("acknowledged", true)) {
            String sku = getFirstSku(purchase);
            Product found = null;
            for (Product product : dataStore.products) {
                if (product.sku.equals(sku)) {
                    found = product;
                    break;
                }
            }
            boolean isSubs = found.subscription;
            String token = purchase.b();

            if (!isSubs) {
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                h0.a_2 params = new h0.a_2(1, 0);
                params.b = token;
                h0.b_2 client = billingClient;
                AcknowledgeHandler listener = acknowledger;
                m_2 logger;
                R0_2 logEntry;
                if (!client.a()) {
                    logger = client.f;
                    logEntry = l_2.b(2, 3, h0.n_2.l);
                } else if (TextUtils.isEmpty(params.b())) {
                    r_2.e("BillingClient", "Please provide a valid purchase token.");
                    logger = client.f;
                    logEntry = l_2.b(26, 3, h0.n_2.i);
                } else if (client.l) {
                    if (client.i(new h0.h_2(client, params, listener, 3), 30000L,
                            new j.j_2(client, listener, 9), client.e()) != null) {
                        return;
                    }
                    h0.e_2 result = client.g();
                    logger = client.f;
                    logEntry = l_2.b(25, 3, result);
                } else {
                    logger = client.f;
                    logEntry = l_2.b(27, 3, h0.n_2.b);
                }
                ((d.c_2) logger).G(logEntry);
                listener.onAcknowledgeResponse();
                return;
            }

            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            h0.a_2 params = new h0.a_2(3, 0);
            params.b = token;
            h0.b_2 client = billingClient;
            AcknowledgeHandler listener = consumer;
            m_2 logger;
            R0_2 logEntry;
            if (!client.a()) {
                logger = client.f;
                logEntry = l_2.b(2, 4, h0.n_2.l);
            } else {
                if (client.i(new h0.h_2(client, params, listener, 0), 30000L,
                        new D.a_2(client, listener, params), client.e()) != null) {
                    return;
                }
                h0.e_2 result = client.g();
                logger = client.f;
                logEntry = l_2.b(25, 4, result);
            }
            ((d.c_2) logger).G(logEntry);
            listener.onConsumeResponse();
        }
    }
}
