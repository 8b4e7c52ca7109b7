/*
 * Process-wide static state that screens and billing classes read directly: the application
 * context, the activity in front, the PurchaseManager and the language and mode settings. Every
 * billing entry point calls initBilling first, so purchases is created on first use and never at
 * startup. context is set in onCreate, so isLargeScreen and isLandscape need the Application to
 * have been created first.
 */
package app.billing;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.model.Product;

import java.util.Date;

/**
 * The application: the shared state of the screens, the billing entry points and the flavour
 * settings (language mode, app mode, SKU suffix, locked language).
 */
public class App extends Application {
    public static Context context;
    public static AppCompatActivity currentActivity;
    public static PurchaseManager purchases;

    /**
     * -1 until a language is chosen, so that AppPrefs.getLastLangId falls back to the first enabled
     * one.
     */
    public static int currentLanguageId = -1;
    /**
     * "-" until a locale is resolved; TopicDatabase.currentLanguage() then reads "en".
     */
    public static String currentLocale = "-";
    public static boolean isRtl = false;
    public static boolean localeApplied = false;
    public static boolean hideSecondaryName = false;

    public static LanguageMode languageMode = LanguageMode.Universal;
    public static int appMode = 0;
    /**
     * -1: no language is locked, as in Universal mode.
     */
    public static int lockedLanguageId = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any screen starts; the screen-size and orientation checks read resources
        // through it.
        context = this;
    }

    public static void initBilling() {
        // Creates the manager once; later calls keep the same instance.
        if (purchases == null) purchases = new PurchaseManager();
    }

    public static boolean isFullVersion() {
        initBilling();
        return purchases.hasAnyPurchase();
    }

    /**
     * True while the saved expiry of any subscription product lies ahead.
     */
    public static boolean hasSubscription() {
        initBilling();
        Date now = new Date();
        // One subscription product with a future saved date is enough; in-app products are
        // skipped. With no subscription products the loop ends and the result is false.
        for (Product product : purchases.products)
            if (product.subscription && AppPrefs.getOrCreateDate("subscriptionDate" + product.getKeyName(), -5).after(now))
                return true;
        return false;
    }

    public static void showDialog(String message, DialogInterface.OnClickListener listener) {
        // Built on currentActivity rather than context, since an AlertDialog needs an activity
        // window; it appears on whichever screen was last created or resumed.
        new AlertDialog.Builder(currentActivity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static boolean isLargeScreen() {
        // Masks out the size bits of screenLayout and compares them, so both large and xlarge
        // screens count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static LanguageMode getLanguageMode() {
        return languageMode;
    }

    public static int getAppMode() {
        return appMode;
    }

    public static String getSkuSuffix() {
        return "";
    }

    public static int lockedLangId() {
        return lockedLanguageId;
    }
}
