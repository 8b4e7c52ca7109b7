/*
 * Drives four different lists with one adapter class, choosing the list by kind: 0 is the fonts
 * from FontSettings, 1 the products of an AboutFragment, 2 the languages of a LanguageFragment,
 * and 3 the locales of a LocalsActivity. Each typed constructor fixes the kind together with the
 * matching owner, and every method casts owner back by kind, so a kind and owner that don't match
 * fail with a ClassCastException. Any kind other than 0, 1 or 2 is treated as the locale list. For
 * each row it creates the matching holder, fills in its text and draws a check mark on selected
 * entries, enabled or disabled by a checkEnabled flag.
 */
package app.samples;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;

import app.billing.App;
import app.billing.AppPrefs;
import app.billing.FontSettings;
import app.list.ItemAdapter;
import app.list.ItemHolder;
import app.listeners.ToggleListener;
import app.model.Font;
import app.model.Language;
import app.model.LocalInfo;
import app.model.Product;
import app.widgets.ListTouchListener;

import java.text.DateFormat;
import java.util.Date;

import ru.code_samples.obraztsov_develop.codesamples.FontsActivity;
import ru.code_samples.obraztsov_develop.codesamples.LocalsActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

public final class ListAdapter extends ItemAdapter {

    /**
     * Typed as Object because it is a FontsActivity, AboutFragment, LanguageFragment or
     * LocalsActivity, depending on kind.
     */
    public final Object owner;
    public int kind;

    public ListAdapter(FontsActivity activity) {
        this(0, activity);
    }

    public ListAdapter(AboutFragment fragment) {
        this(1, fragment);
    }


    public ListAdapter(LanguageFragment fragment) {
        this(2, fragment);
    }

    public ListAdapter(LocalsActivity activity) {
        this(3, activity);
    }

    /**
     * Kind and owner must match in the same way the typed constructors pair them.
     */
    public ListAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final int getItemCount() {
        // Fonts are counted from the global FontSettings list, and the other kinds count the
        // owner's own list.
        switch (kind) {
            default:
                return ((LocalsActivity) owner).locales.size();

            case 2:
                return ((LanguageFragment) owner).languages.size();

            case 1:
                return ((AboutFragment) owner).products.size();

            case 0:
                return FontSettings.fonts.size();
        }
    }

    /**
     * Every row inflates list_item1 except products, which use list_item2 and a ProductViewHolder.
     */
    @Override
    public final ItemHolder onCreateViewHolder(RecyclerView parent) {
        switch (kind) {
            default:
                LocalsActivity localsActivity = (LocalsActivity) owner;
                View localView = LayoutInflater.from(localsActivity)
                        .inflate(R.layout.list_item1, parent, false);
                return new LocalViewHolder(localsActivity, localView);

            case 2:
                LanguageFragment languageFragment = (LanguageFragment) owner;
                View languageView = LayoutInflater.from(languageFragment.requireContext())
                        .inflate(R.layout.list_item1, parent, false);
                // Only language rows get a touch listener, and it is given the fragment.
                languageView.setOnTouchListener(new ListTouchListener(languageFragment));
                return new LanguageViewHolder(languageFragment, languageView);

            case 1:
                View view = LayoutInflater.from(((AboutFragment) owner).requireContext())
                        .inflate(R.layout.list_item2, parent, false);
                return new ProductViewHolder(view);

            case 0:
                FontsActivity fontsActivity = (FontsActivity) owner;
                View fontView = LayoutInflater.from(fontsActivity)
                        .inflate(R.layout.list_item1, parent, false);
                return new FontViewHolder(fontsActivity, fontView);
        }
    }

    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {
        switch (kind) {
            default:
                LocalViewHolder localHolder = (LocalViewHolder) holder;
                LocalInfo localInfo = (LocalInfo) ((LocalsActivity) owner).locales.get(position);
                localHolder.locale = localInfo;
                String localeName = localInfo.name;
                CheckedTextView localCtv = localHolder.nameView;
                localCtv.setText(localeName);

                LocalsActivity localsActivity = localHolder.activity;
                // A locale is selected when it equals the activity's selectedLocale; unselected
                // rows clear the check mark so that recycled rows don't keep an old one.
                if (localInfo.equals(localsActivity.selectedLocale)) {
                    localCtv.setCheckMarkDrawable(localsActivity.checkEnabled ?
                            R.drawable.ic_action_done_enabled : R.drawable.ic_action_done_disabled);
                } else {
                    localCtv.setCheckMarkDrawable((Drawable) null);
                }
                break;

            case 2:
                LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
                Language language = (Language) ((LanguageFragment) owner).languages.get(position);
                languageHolder.language = language;
                // Languages that are not ready get the open_by_request text as a suffix, so a name
                // Go shows as "Go [ text ]".
                String langName = language.name + (language.isReady ? "" : (" [ " + App.context.getString(R.string.open_by_request) + " ]"));
                CheckedTextView langCtv = languageHolder.nameView;
                langCtv.setText(langName);

                // Several languages can be checked at once, because selection means being a member
                // of the fragment's selectedIds.
                if (languageHolder.fragment.selectedIds.contains(language.id)) {
                    langCtv.setCheckMarkDrawable(languageHolder.checkEnabled ?
                            R.drawable.ic_action_done_enabled : R.drawable.ic_action_done_disabled);
                } else {
                    langCtv.setCheckMarkDrawable((Drawable) null);
                }
                break;

            case 1:
                ProductViewHolder productHolder = (ProductViewHolder) holder;
                Product product = (Product) ((AboutFragment) owner).products.get(position);
                productHolder.product = product;
                productHolder.titleView.setText(product.title);
                productHolder.descriptionView.setText(product.description);

                String priceText;
                SkuDetails skuDetails = product.details;
                // Without store details, the price is the product's fallback price followed by a
                // dollar sign, so 2.99 shows as "2.99$".
                if (skuDetails == null) {
                    priceText = product.fallbackPrice + "$";
                } else {
                    String period = skuDetails.getSubscriptionPeriod();
                    // The period code is tested for "3" before "1": "P3M" shows the quarter text
                    // and "P1M" the month text. Any other code is shown as it is, and an empty
                    // code leaves the price without a slash.
                    if (period.contains("3"))
                        period = App.context.getString(R.string.quater);
                    else if (period.contains("1"))
                        period = App.context.getString(R.string.month);
                    String price = skuDetails.getPrice();
                    priceText = price + (period.isEmpty() ? "" : ("/" + period));
                }
                productHolder.priceView.setText(priceText);

                // A product expiry in the future is used directly; otherwise the date comes from
                // AppPrefs.getOrCreateDate under "subscriptionDate" plus the product's key name,
                // with -5 as the second argument.
                Date expiryDate = product.expiry.after(new Date()) ? product.expiry :
                        AppPrefs.getOrCreateDate(
                                "subscriptionDate" + product.getKeyName(), -5);
                // The expiry line is shown only when the chosen date is still in the future.
                if (expiryDate.after(new Date())) {
                    String date = DateFormat.getDateInstance(DateFormat.SHORT).format(expiryDate);
                    // The word "date" in the active_until text is replaced by the date in short
                    // format.
                    String expiry = App.context.getString(R.string.active_until).replace("date", date);
                    productHolder.expiryView.setText(expiry);
                    productHolder.expiryView.setVisibility(View.VISIBLE);
                }

                SwitchCompat swc = productHolder.activeSwitch;
                swc.setChecked(product.isPurchased());
                // The switch shows isPurchased, and a ToggleListener of kind 1 on the holder
                // handles changes to it.
                swc.setOnCheckedChangeListener(new ToggleListener(1, productHolder));
                break;

            case 0:
                FontViewHolder fontHolder = (FontViewHolder) holder;
                Font font = FontSettings.fonts.get(position);
                fontHolder.item = font;
                String fontName = font.name;
                // In the free version, bundled fonts get the bundled label appended, matching the
                // premium check in FontViewHolder.
                if (! App.isFullVersion() && font.bundled) {
                    fontName += " [" + App.context.getString(R.string.bundled) + "]";
                }
                CheckedTextView fontCtv = fontHolder.nameView;
                fontCtv.setText(fontName);

                // System fonts are created by family name; a bundled font replaces that typeface
                // with one loaded from the assets under fonts/ by its file name.
                Typeface tf = Typeface.create(font.name, Typeface.NORMAL);
                FontsActivity fontsActivity = fontHolder.activity;
                if (font.bundled) {
                    String fontAsset = "fonts/" + font.fileName();
                    tf = Typeface.createFromAsset(fontsActivity.getAssets(), fontAsset);
                }
                fontCtv.setTypeface(tf);
                // The selected font is matched by name, ignoring case.
                if (fontsActivity.selectedFont.name.equalsIgnoreCase(font.name)) {
                    fontCtv.setCheckMarkDrawable(fontsActivity.checkEnabled ?
                            R.drawable.ic_action_done_enabled : R.drawable.ic_action_done_disabled);
                } else {
                    fontCtv.setCheckMarkDrawable((Drawable) null);
                }
        }
    }
}
