/*
 * One purchasable item, whose ownership is decided from saved preferences rather than from the
 * store. isPurchased needs the key name in the saved purchase string and, for subscriptions, a
 * saved expiry date that lies in the future.
 */
package app.model;

import com.android.billingclient.api.SkuDetails;

import app.billing.AppPrefs;

import java.util.Date;

/**
 * An in-app product: a full version, a subscription or a language. details come from the store.
 */
public final class Product {
    public final String sku;
    public final String title;
    public final String description;
    public final double fallbackPrice;
    public final boolean subscription;
    public final int langId;
    public SkuDetails details;
    public Date expiry = new Date(0);

    public Product(String sku, String title, String description, double fallbackPrice, boolean subscription) {
        this(sku, title, description, fallbackPrice, subscription, 0);
    }

    public Product(String sku, String title, String description, int langId) {
        // Language products are always one-off purchases with a fallback price of 0.99.
        this(sku, title, description, 0.99, false, langId);
    }

    private Product(String sku, String title, String description, double fallbackPrice, boolean subscription, int langId) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.fallbackPrice = fallbackPrice;
        this.subscription = subscription;
        this.langId = langId;
    }

    /**
     * The last dotted part of the SKU, e.g. "full_version".
     */
    public String getKeyName() {
        // With no dot, lastIndexOf returns -1 and the whole SKU is kept; for "a.b.full_version"
        // the result starts after the last dot.
        return sku.substring(sku.lastIndexOf('.') + 1);
    }

    /**
     * The key name must be saved in "inAppKeyStrings"; a subscription also needs its saved expiry
     * ahead.
     */
    public boolean isPurchased() {
        String key = getKeyName();
        if (!AppPrefs.getPrefs().getString("inAppKeyStrings", "").contains(key)) return false;
        // A non-subscription counts as owned once its key is saved; a subscription also needs the
        // date stored under "subscriptionDate" plus the key name to be after now.
        return !subscription || AppPrefs.getOrCreateDate("subscriptionDate" + key, -5).after(new Date());
    }
}
