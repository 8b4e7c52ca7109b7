/*
 * Robolectric tests for the font, locale and language screens and the About page. Each test builds
 * its screen, clicks rows of its RecyclerView and checks both the tick marks and what the click
 * stored in AppPrefs. Most then resume or open MainActivity to see the stored choice reach another
 * screen: the example page's font, the topic names or the tab order. The public static helpers can
 * be reused by other tests.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.billing.App;
import app.billing.AppPrefs;
import app.model.Font;
import app.model.Product;
import app.samples.FontViewHolder;
import app.samples.LanguageFragment;

import java.util.Arrays;
import java.util.Calendar;

import android.app.Dialog;
import android.content.DialogInterface;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;
import ru.code_samples.obraztsov_develop.codesamples.FontsActivity;
import ru.code_samples.obraztsov_develop.codesamples.LocalsActivity;
import ru.code_samples.obraztsov_develop.codesamples.MainActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * Fonts, locales, languages and the About screen.
 */
public class ScreensTest extends AppTest {

    /**
     * Every screen tested here shows its rows in a view with the id recycler, so one lookup serves
     * them all.
     */
    public static RecyclerView recycler(android.app.Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    /**
     * A row counts as ticked when its CheckedTextView carries a check-mark drawable. The index is
     * a child position, so only rows attached to the list can be queried.
     */
    public static boolean checked(RecyclerView list, int row) {
        return ((CheckedTextView) list.getChildAt(row).findViewById(R.id.list_item)).getCheckMarkDrawable() != null;
    }

    /**
     * Builds AboutActivity from the intent that createIntent makes for the page and drives it
     * through setup. It then idles so posted work has run before callers look up tabs and
     * fragments.
     */
    public static AboutActivity about(int page) {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                AboutActivity.createIntent(RuntimeEnvironment.getApplication(), page)).setup().get();
        idle();
        return about;
    }

    @Test
    public void chosenFontIsSavedAndUsedByTheExamplePage() {
        startMain();
        ActivityController<FontsActivity> controller = Robolectric.buildActivity(FontsActivity.class).setup();
        RecyclerView list = recycler(controller.get());
        assertEquals(Arrays.asList("monospace", "default", "sans_serif", "serif"), rows(list));
        assertTrue(checked(list, 0));
        list.getChildAt(3).performClick();
        rows(list);
        assertTrue(checked(list, 3) && !checked(list, 0));
        // The stored name is read only after pause, the point by which the test expects fontName
        // to have been written.
        controller.pause();
        assertEquals("serif", AppPrefs.getPrefs().getString("fontName", ""));

        MainActivity example = openExample("Basics", "Variables");
        // The example page's WebView takes its standard font family from that stored name.
        assertEquals("serif", ExampleTest.holder(example).exampleView.getSettings().getStandardFontFamily());
    }

    @Test
    public void bundledFontWithoutPurchaseAsksForItAndKeepsTheChoice() {
        FontsActivity fonts = Robolectric.buildActivity(FontsActivity.class).setup().get();
        RecyclerView list = recycler(fonts);
        rows(list);
        FontViewHolder holder = (FontViewHolder) list.getChildViewHolder(list.getChildAt(1));
        // Swapping the holder's item before the click makes the click act on FiraCode instead of
        // the row's own font. The selection stays at monospace and a dialog opens.
        holder.item = new Font("FiraCode");
        holder.itemView.performClick();
        assertEquals("monospace", fonts.selectedFont.name);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chosenLocaleIsAppliedAndNamesTheTopics() {
        MainActivity root = startMain();
        LocalsActivity locals = Robolectric.buildActivity(LocalsActivity.class).setup().get();
        RecyclerView list = recycler(locals);
        assertEquals(Arrays.asList("English", "Русский"), rows(list));
        assertTrue(checked(list, 0));
        // One click on the second row stores ru under localKey, sets App.currentLocale and changes
        // the app context's configuration.
        list.getChildAt(1).performClick();
        assertEquals("ru", AppPrefs.getPrefs().getString("localKey", ""));
        assertEquals("ru", App.currentLocale);
        assertEquals("ru", App.context.getResources().getConfiguration().locale.getLanguage());

        // Root is resumed by hand, and the idle lets its reload finish, so the root topics come
        // back under their Russian names.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(root);
        idle();
        assertEquals(Arrays.asList("Основы", "Строки"), rows(list(root)));
    }

    @Test
    public void languagesTickUntickReorderAndHintWhenNotReady() {
        MainActivity root = startMain();
        AboutActivity about = about(3);
        LanguageFragment fragment = (LanguageFragment) about.getSupportFragmentManager().findFragmentByTag("f3");
        RecyclerView list = fragment.recyclerView;
        assertEquals(Arrays.asList("Java", "Python", "Swift", "SQL [ open by request ]"), rows(list));
        assertTrue(checked(list, 0) && checked(list, 1) && !checked(list, 2));

        // Ticking row 2 and then unticking row 0 leaves two enabled ids, stored as 6 then 1.
        list.getChildAt(2).performClick();
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList(6, 1), AppPrefs.getLanguageList());

        // Moving row 1 to position 2 swaps the middle ids, giving 2,1,6,14. The resumed root then
        // builds its tabs in that order, keeping only the enabled ids, so 1 comes before 6.
        fragment.moveLanguage(1, 2);
        assertEquals("2,1,6,14", AppPrefs.getPrefs().getString("langOrderKey", ""));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(root);
        idle();
        assertEquals("Swift", root.tabLayout.getTabAt(0).getText());
        assertEquals("Python", root.tabLayout.getTabAt(1).getText());

        // Row 3, the SQL row, is not ready. Its click opens a hint, and the hint's positive button
        // starts AboutActivity on page 2.
        list.getChildAt(3).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.sql_hint_information),
                ((TextView) hint.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) hint).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("page", 0));
    }

    @Test
    public void aboutListsTheProductsWithPriceExpiryAndSwitch() throws Exception {
        startMain();
        App.initBilling();
        Product subscription = App.purchases.subscription1;
        // SkuDetails parses the JSON handed to it, hence the throws Exception. With the P1M period
        // the row shows the price as $1.00/month.
        subscription.details = new SkuDetails("{\"productId\":\"" + subscription.sku
                + "\",\"type\":\"subs\",\"price\":\"$1.00\",\"subscriptionPeriod\":\"P1M\"}");
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DAY_OF_MONTH, 20);
        // An expiry 20 days ahead, saved under subscriptionDate plus the key name, makes the
        // subscription row read active until.
        AppPrefs.saveDate("subscriptionDate" + subscription.getKeyName(), ahead.getTime());

        AboutActivity about = about(2);
        assertEquals(4, about.tabLayout.getTabCount());
        assertEquals(2, about.tabLayout.getSelectedTabPosition());
        RecyclerView list = about.fragment.requireView().findViewById(R.id.recycler);
        assertEquals("Full version", rows(list).get(0));
        // The full version row shows 2.99$ although this test gives it no SkuDetails, and its
        // switch stays off with no purchase saved.
        assertEquals("2.99$", ((TextView) list.getChildAt(0).findViewById(R.id.price)).getText());
        assertEquals("$1.00/month", ((TextView) list.getChildAt(1).findViewById(R.id.price)).getText());
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.expiry)).getText().toString().startsWith("active until "));
        assertTrue(!((SwitchCompat) list.getChildAt(0).findViewById(R.id.active_switch)).isChecked());
    }
}
