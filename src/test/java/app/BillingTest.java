/*
 * Tests billing and purchase gating by driving the real listeners with store answers that the
 * helpers build from JSON. billing starts the launcher screen, initializes billing and returns the
 * BillingManager. The tests feed it purchase and product-detail answers, then read the outcome
 * from PurchaseManager, preferences, the "Billing" log tag and toasts.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.billing.AcknowledgeHandler;
import app.billing.App;
import app.billing.AppPrefs;
import app.billing.BillingManager;
import app.billing.LanguageMode;
import app.billing.PurchaseManager;
import app.billing.PurchaseResponseListener;
import app.connection.ConnectionListener;
import app.model.Product;
import app.samples.DialogClickListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import androidx.recyclerview.widget.RecyclerView;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;
import ru.code_samples.obraztsov_develop.codesamples.MainActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * The billing connection, purchase updates, the purchase switch and the purchase gates.
 */
public class BillingTest extends AppTest {

    public static BillingManager billing() {
        startMain();
        // Billing starts only after the launcher screen is up. No store connection comes up under
        // the test runner, which the first test checks.
        App.initBilling();
        return App.purchases.billing;
    }

    public static Purchase purchase(String sku, long time, boolean acknowledged) throws Exception {
        // Builds a purchase from JSON with the sku as product id, a token made from the sku,
        // purchase state 0, the given time in milliseconds and the acknowledged flag. The
        // signature is left empty.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\",\"purchaseState\":0,"
                + "\"purchaseTime\":" + time + ",\"acknowledged\":" + acknowledged + "}", "");
    }

    public static SkuDetails details(Product product, String period) throws Exception {
        // Builds product details with the sku, type subs or inapp according to
        // product.subscription, a fixed price of $1.00 and an ISO 8601 period such as P1M.
        return new SkuDetails("{\"productId\":\"" + product.sku + "\",\"type\":\"" + (product.subscription ? "subs" : "inapp")
                + "\",\"price\":\"$1.00\",\"subscriptionPeriod\":\"" + period + "\"}");
    }

    public static BillingResult result(int code) {
        // Sets only the response code; in the billing library 0 is OK, 1 is user cancelled and 6
        // is error.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void storeAnswersUnavailableSoNothingIsPurchased() throws Exception {
        BillingManager manager = billing();
        // After idling, the client exists but initialized stays false because no store answered.
        idle();
        assertNotNull(manager.billingClient);
        assertFalse(manager.initialized);
        assertFalse(App.purchases.hasAnyPurchase());

        // The store's answers, as the library hands them to the listeners.
        new PurchaseResponseListener(manager, manager.acknowledger, 0)
                .onSkuDetailsResponse(result(0), Collections.singletonList(details(App.purchases.fullVersion, "")));
        // A details answer stores the details on the matching product and marks the manager
        // initialized.
        assertEquals("$1.00", App.purchases.fullVersion.details.getPrice());
        assertTrue(manager.initialized);
        // Even with an acknowledged unlockTopics purchase counted as purchased, hasAnyPurchase
        // stays false.
        manager.acknowledger.onQueryPurchasesResponse(result(0),
                Collections.singletonList(purchase(App.purchases.unlockTopics.sku, 1, true)));
        assertTrue(App.purchases.unlockTopics.isPurchased());
        assertFalse(App.purchases.hasAnyPurchase());
        // A disconnect sets initialized back to false.
        new ConnectionListener(manager).onBillingServiceDisconnected();
        assertFalse(manager.initialized);
    }

    @Test
    public void purchaseUpdatesSaveAcknowledgeAndSetTheSubscriptionExpiry() throws Exception {
        BillingManager manager = billing();
        PurchaseManager store = App.purchases;
        // The log is cleared so the counts below include only these updates.
        ShadowLog.clear();
        manager.onPurchasesUpdated(result(0), Collections.singletonList(purchase(store.codeCopyAbility.sku, 1, false)));
        assertTrue(store.codeCopyAbility.isPurchased());
        // The unacknowledged purchase is saved and leaves one "Billing" log entry, and the
        // acknowledged one below adds none.
        assertEquals(1, ShadowLog.getLogsForTag("Billing").size());
        manager.onPurchasesUpdated(result(0), Collections.singletonList(purchase(store.unlockTopics.sku, 1, true)));
        assertEquals(1, ShadowLog.getLogsForTag("Billing").size());

        // Worked example: with a purchase 40 days ago and a P1M period, one month later is already
        // past. The expected expiry is therefore two months after the purchase, about 20 days
        // ahead.
        Calendar bought = Calendar.getInstance();
        bought.add(Calendar.DAY_OF_MONTH, -40);
        store.subscription1.details = details(store.subscription1, "P1M");
        manager.onPurchasesUpdated(result(0), Collections.singletonList(purchase(store.subscription1.sku, bought.getTimeInMillis(), false)));
        bought.add(Calendar.MONTH, 2);
        assertEquals(bought.getTime(), store.subscription1.expiry);
        // The expiry is also saved under "subscriptionDate" plus the product's key name, and it
        // lies in the future.
        assertTrue(AppPrefs.getOrCreateDate("subscriptionDate" + store.subscription1.getKeyName(), 0).after(new Date()));
        assertTrue(store.subscription1.isPurchased() && App.hasSubscription() && App.isFullVersion());
        // This unacknowledged subscription adds the second log entry.
        assertEquals(2, ShadowLog.getLogsForTag("Billing").size());

        // Code 1 with no purchases toasts a cancellation, and code 6 toasts a generic error.
        manager.onPurchasesUpdated(result(1), null);
        assertEquals("purchase cancelled", ShadowToast.getTextOfLatestToast());
        manager.onPurchasesUpdated(result(6), null);
        assertEquals("purchase error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productSwitchStartsThePurchaseAndShowsItUnpurchased() throws Exception {
        // Page 2 of the about screen is the product list.
        billing();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                AboutActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        idle();
        RecyclerView list = about.fragment.requireView().findViewById(R.id.recycler);
        // rows is called only to lay the list out so its child views exist; its return value is
        // not used.
        rows(list);
        SwitchCompat full = list.getChildAt(0).findViewById(R.id.active_switch);
        // The test expects row 0 to be the full version. Clicking records its sku as
        // lastPurchaseSku, but with no store answering, the switch stays off and an error toast
        // shows.
        full.performClick();
        assertEquals(App.purchases.fullVersion.sku, App.purchases.billing.lastPurchaseSku);
        assertFalse(full.isChecked());
        assertEquals("purchase error", ShadowToast.getTextOfLatestToast());

        // With details set on subscription3, a click on row 2 still records the sku and leaves the
        // switch off.
        App.purchases.subscription3.details = details(App.purchases.subscription3, "P3M");
        SwitchCompat subscription = list.getChildAt(2).findViewById(R.id.active_switch);
        subscription.performClick();
        assertEquals(App.purchases.subscription3.sku, App.purchases.billing.lastPurchaseSku);
        assertFalse(subscription.isChecked());
    }

    @Test
    public void gatesFollowThePurchasesAppModeAndRegion() {
        billing();
        PurchaseManager store = App.purchases;
        // In the default state language 2 is available and ads show. appMode 1 hides ads, but a
        // noAdCount of 11 shows them again.
        assertTrue(store.isAvailableFor(2) && store.shouldShowAd());
        App.appMode = 1;
        assertFalse(store.shouldShowAd());
        AppPrefs.getPrefs().edit().putInt("noAdCount", 11).apply();
        assertTrue(store.shouldShowAd());

        // Saving this in-app key closes language 2 while 6 stays open, and it does not count for
        // hasAnyPurchase.
        AppPrefs.saveInAppKey("ru.appmaker.code_samples.java_samples");
        assertFalse(store.isAvailableFor(2));
        assertTrue(store.isAvailableFor(6) && !store.hasAnyPurchase());

        // A subscription's key without an expiry ahead is no purchase.
        AppPrefs.saveInAppKey(store.subscription3.sku);
        assertFalse(store.subscription3.isPurchased() || App.hasSubscription());
        // The full-version key counts as a purchase, closes language 6 and hides ads.
        AppPrefs.saveInAppKey(store.fullVersion.sku);
        assertTrue(store.hasAnyPurchase() && !store.isAvailableFor(6) && !store.shouldShowAd());

        // The region check follows the telephony network country code: false by default here, and
        // true once the code is set to "ru".
        assertFalse(PurchaseManager.isRussianRegion());
        TelephonyManager telephony = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("ru");
        assertTrue(PurchaseManager.isRussianRegion());
    }

    @Test
    public void languageHintIsGenericOutsideUniversalAndDialogsLeadToAbout() {
        // The mode is set before billing starts the launcher screen.
        App.languageMode = LanguageMode.Python;
        billing();
        // Outside Universal mode the hint for language 6 is the generic error message.
        PurchaseManager.showLanguageHint(6);
        assertEquals(App.context.getString(R.string.language_error_message), message());

        // Listener 2 shows a dialog whose positive button opens the about screen on page 2.
        // Listener 0 opens that same page directly.
        new DialogClickListener(2).onClick(null, 0);
        assertEquals(App.context.getString(R.string.bold_only), message());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The about screen is started from the application context, so its intent is read from the
        // application's shadow.
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(2, about.getIntExtra("page", 0));
        new DialogClickListener(0).onClick(null, 0);
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("page", 0));
    }

    public static String message() {
        // Reads the text of the message view in the last dialog shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void needPayTopicOpensWithUnlockedTopics() {
        billing();
        // The test expects Formatting to need payment. With the unlock key saved first, that
        // screen stays open, shows its example and raises no dialog.
        AppPrefs.saveInAppKey(App.purchases.unlockTopics.sku);
        MainActivity root = startMain();
        click(list(root), "Strings");
        MainActivity strings = next(root);
        click(list(strings), "Formatting");
        MainActivity formatting = next(strings);
        assertFalse(formatting.isFinishing());
        assertTrue(page(formatting).contains("<span>format</span>"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
