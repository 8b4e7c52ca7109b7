/*
 * Holds the in-app product catalogue and answers purchase, availability and ad questions from it.
 * The constructor takes fixed entries of the products list as named handles, then creates a
 * BillingManager with this instance and starts its connection. updateSkuDetails attaches store
 * SkuDetails to products by SKU. shouldShowAd, hasAnyPurchase and isAvailableFor combine the
 * purchase state of products with the app mode, subscription status and isRussianRegion.
 */
package app.billing;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import app.model.Product;
import app.samples.DialogClickListener;
import app.topics.DataRepository;

import ru.code_samples.obraztsov_develop.codesamples.R;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PurchaseManager {

    public BillingManager billing;
    public final Product fullVersion;
    public final Product subscription1;
    public final Product subscription3;
    public final Product codeCopyAbility;
    public final Product unlockTopics;

    /**
     * Entries 0 to 2 are the full version and its two subscriptions. Entries 3 to 16 are the
     * per-language items built with an integer last argument, which follows, in order, the
     * language ids 1 to 14 handled in showLanguageHint. Entries 17 and 18 are the code-copy and
     * unlock-topics items. The constructor reads the handles by these positions, so inserting or
     * reordering entries changes which product each handle points to.
     */
    public final ArrayList<Product> products = new ArrayList<>(
            Arrays.asList(
            new Product("ru.appmaker.code_samples" + App.getSkuSuffix() + ".full_version",
                    App.context.getString(R.string.full_version_title), App.context.getString(R.string.full_version_description), 2.99, false),
            new Product("ru.appmaker.code_samples" + App.getSkuSuffix() + ".full_version_subscription_1",
                    App.context.getString(R.string.full_version_title), App.context.getString(R.string.subscription1_description), 0.99, true),
            new Product("ru.appmaker.code_samples" + App.getSkuSuffix() + ".full_version_subscription_3",
                    App.context.getString(R.string.full_version_title), App.context.getString(R.string.subscription3_description), 1.99, true),
            new Product("ru.appmaker.code_samples.swift_samples",
                    App.context.getString(R.string.swift_title), App.context.getString(R.string.swift_description), 1),
            new Product("ru.appmaker.code_samples.java_samples",
                    App.context.getString(R.string.java_title), App.context.getString(R.string.java_description), 2),
            new Product("ru.appmaker.code_samples.csharp_samples",
                    App.context.getString(R.string.csharp_title), App.context.getString(R.string.csharp_description), 3),
            new Product("ru.appmaker.code_samples.objective_c_samples",
                    App.context.getString(R.string.objective_c_title), App.context.getString(R.string.objective_c_description), 4),
            new Product("ru.appmaker.code_samples.cplus_samples",
                    App.context.getString(R.string.cplus_title), App.context.getString(R.string.cplus_description), 5),
            new Product("ru.appmaker.code_samples.python_samples",
                    App.context.getString(R.string.python_title), App.context.getString(R.string.python_description), 6),
            new Product("ru.appmaker.code_samples.java_script_samples",
                    App.context.getString(R.string.java_script_title), App.context.getString(R.string.java_script_description), 7),
            new Product("ru.appmaker.code_samples.golang_samples",
                    App.context.getString(R.string.golang_title), App.context.getString(R.string.golang_description), 8),
            new Product("ru.appmaker.code_samples.kotlin_samples",
                    App.context.getString(R.string.kotlin_title), App.context.getString(R.string.kotlin_description), 9),
            new Product("ru.appmaker.code_samples.php_samples",
                    App.context.getString(R.string.php_title), App.context.getString(R.string.php_description), 10),
            new Product("ru.appmaker.code_samples.php_samples",
                    App.context.getString(R.string.typescript_title), App.context.getString(R.string.typescript_description), 11),
            new Product("ru.appmaker.code_samples.ruby_samples",
                    App.context.getString(R.string.ruby_title), App.context.getString(R.string.ruby_description), 12),
            new Product("ru.appmaker.code_samples.ruby_samples",
                    App.context.getString(R.string.rust_title), App.context.getString(R.string.rust_description), 13),
            new Product("ru.appmaker.code_samples.sql_samples",
                    App.context.getString(R.string.sql_title), App.context.getString(R.string.sql_description), 14),
            new Product("ru.appmaker.code_samples" + App.getSkuSuffix() + ".code_copy_ability",
                    App.context.getString(R.string.code_copy_ability_title), App.context.getString(R.string.code_copy_ability_description), 0.99, false),
            new Product("ru.appmaker.code_samples" + App.getSkuSuffix() + ".unlock_topics",
                    App.context.getString(R.string.unlock_topics_title), App.context.getString(R.string.unlock_topics_description), 0.99, false)));
    public int langIndex = 2;

    public PurchaseManager(){
        fullVersion = (Product) products.get(0);
        subscription1 = (Product) products.get(1);
        subscription3 = (Product) products.get(2);
        // Positions 17 and 18 are the last two of the 19 entries.
        codeCopyAbility = (Product) products.get(17);
        unlockTopics = (Product) products.get(18);

        if (App.getLanguageMode() != LanguageMode.Universal) {
            Cursor cursor = DataRepository.getTopicDatabase().getDatabase().rawQuery("select count(*) from topic where   topic.need_pay <> 0", null);
            cursor.moveToFirst();
            boolean isNeedPay = cursor.getInt(0) > 0;
            cursor.close();
        }
        // The handles above are assigned before this instance is passed to BillingManager.
        if (billing == null)
            billing = new BillingManager(this);
        billing.startConnection();
    }

    /**
     * Uses the first non-empty of three codes: the network country, the configuration locale's
     * country, then the default locale string. It tests that code, ignoring case, for ru or be
     * anywhere in the text. Example: a network code of ru gives true, and us gives false.
     */
    public static boolean isRussianRegion(){
        boolean r;
        TelephonyManager manager = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager is treated like an empty network code.
        String code = manager != null ? manager.getNetworkCountryIso() : "";

        if (code.isEmpty()) {
            Configuration conf = App.context.getResources().getConfiguration();
            code =  conf.locale.getCountry();
        }

        if (code.isEmpty()) {
            code = Locale.getDefault().toString();
        }
        r = code.toLowerCase().contains("ru") || code.toLowerCase().contains("be");
        return r;
    }

    public static void showLanguageHint(int languageId) {
        String message = "";
        // Outside Universal mode every id gets the same language error message.
        if (App.getLanguageMode() != LanguageMode.Universal)
            message = App.context.getString(R.string.language_error_message);
        else {
            switch (languageId) {
                case 1: // Swift
                    message = App.context.getString(R.string.swift_hint_information);
                    break;
                case 2: // Java
                    message = App.context.getString(R.string.java_hint_information);
                    break;
                case 3: // C#
                    message = App.context.getString(R.string.csharp_hint_information);
                    break;
                case 4: // Objective-C
                    message = App.context.getString(R.string.objective_c_hint_information);
                    break;
                case 5: // C++
                    message = App.context.getString(R.string.cplus_hint_information);
                    break;
                case 6: // Python
                    message = App.context.getString(R.string.python_hint_information);
                    break;
                case 7: // JavaScript
                    message = App.context.getString(R.string.java_script_hint_information);
                    break;
                case 8: // Go
                    message = App.context.getString(R.string.go_hint_information);
                    break;
                case 9: // Kotlin
                    message = App.context.getString(R.string.kotlin_hint_information);
                    break;
                case 10: // PHP
                    message = App.context.getString(R.string.php_hint_information);
                    break;
                case 11:
                    message = App.context.getString(R.string.typescript_hint_information);
                    break;
                case 12: // Ruby
                    message = App.context.getString(R.string.ruby_hint_information);
                    break;
                case 13:
                    message = App.context.getString(R.string.rust_hint_information);
                    break;
                case 14: // SQL
                    message = App.context.getString(R.string.sql_hint_information);
                    break;
            }
        }
        // The dialog is shown in every case; an id with no matching case shows an empty message.
        App.showDialog(message, new DialogClickListener(1));
    }

    public final boolean shouldShowAd() {
        // True only when all of these hold: the app mode is not 1 or AppPrefs.shouldHideAds is
        // true; hasAnyPurchase is false; unlock topics is not bought; the current language is
        // still available; and the region check fails. Example: mode 1 with a noAdCount of 5 gives
        // false.
        return (App.getAppMode() != 1 || AppPrefs.shouldHideAds()) && !hasAnyPurchase() && !unlockTopics.isPurchased() && isAvailableFor(App.currentLanguageId) && !isRussianRegion();
    }

    public final boolean hasAnyPurchase() {
        // The full version, either subscription or App.hasSubscription counts; per-language,
        // code-copy and unlock-topics items do not.
        return fullVersion.isPurchased() ||
                subscription1.isPurchased() ||
                subscription3.isPurchased() ||
                App.hasSubscription();
    }

    public final boolean isAvailableFor(int langId) {
        // False when a product with this langId is purchased, when the region check passes, or
        // after any full-version purchase or subscription. The loop does not stop early, so every
        // product with that langId is checked.
        boolean available = true;
        for(Product product:(ArrayList<Product>) products){
            if (product.langId == langId && product.isPurchased())
                available = false;
        }
        return available && !isRussianRegion() && !hasAnyPurchase();
    }

    public final void updateSkuDetails(final List skuDetails) {
        // Null or empty input leaves products unchanged. Otherwise each product takes the details
        // whose SKU equals its own; null entries are skipped, and a product with no match keeps
        // its earlier details.
        if (skuDetails == null || skuDetails.isEmpty()) return;
        for (Product product : (ArrayList<Product>) products) {
            for (Object skuObject : skuDetails) {
                SkuDetails sku = (SkuDetails) skuObject;
                if (sku == null) continue;
                String valueString = sku.getSku();
                if (product.sku.equals(valueString))
                    product.details = sku;
            }
        }
    }
}
