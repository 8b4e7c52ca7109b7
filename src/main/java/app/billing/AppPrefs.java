/*
 * Reads and writes the app's user settings in one private SharedPreferences store named UserInfo,
 * which getPrefs opens on first use and all stored settings pass through. The settings cover
 * fonts, text scale, dark theme, ads, the last topic, saved dates and the locale. Language
 * settings are kept as two comma-separated id strings, the enabled list and the display order, and
 * saveLanguageOrder rewrites both so the enabled list follows the order. resolveLocale picks a
 * locale code, and applyLocale then pushes that code into the default Locale and the app resources
 * and sets the right-to-left flag. Static fields hold the opened store and a per-language cache of
 * viewed samples.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.model.Font;
import app.model.Language;
import app.model.LocalInfo;
import app.model.Product;
import app.topics.DataRepository;
import app.util.FileNameUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class AppPrefs {
    public static final  double sampleRatio = 12*0.7;
    /**
     * Stays null until the first getPrefs call, so other code should read it through getPrefs.
     */
    public static SharedPreferences prefs;

    /**
     * Maps a language id to its stored viewedSamples string; getViewedSamples fills it.
     */
    public final static HashMap<Integer, String> viewedSamplesCache = new HashMap<>();

    public static Set getBestList(int i) {
        HashSet vals = new HashSet<>();
        // The key is built by FileNameUtils.keyFor from bestList and i; nothing stored gives an
        // empty set.
        return getPrefs().getStringSet(FileNameUtils.keyFor("bestList", i), vals);
    }

    @SuppressWarnings("unchecked")
    public static void saveInAppKey(String code) {
        String list = getPrefs().getString("inAppKeyStrings", "");
        // Billing is initialised first so that App.purchases and its product list exist before the
        // SKU lookup.
        App.initBilling();
        Product product = null;
        for (Product p : (ArrayList<Product>)App.purchases.products)
            if (p.sku.equals(code)) {
                product = p;
                break;
            }
        // The stored list holds the product's key name, not the SKU passed in.
        code = product.getKeyName();
        // Skips the write when the key text already appears anywhere in the stored string, so a
        // repeated purchase adds nothing.
        if (list.contains(code)) return;
        list = FileNameUtils.concat(list, code);
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
        prefsEditor.putString("inAppKeyStrings", list);
        prefsEditor.apply();
    }

    /**
     * Returns the date stored under key. When nothing is stored or the text fails to parse, it
     * stores and returns now plus addDay days, so later calls get that same date back. Example: an
     * unset key with addDay 3 gives the current time three days ahead.
     */
    public static Date getOrCreateDate(String key, int addDay) {
        Date date = new Date();
        String saved = getPrefs().getString(key, "");
        try {
            // Must match the format in saveDate, or every stored value fails to parse and is
            // replaced.
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);
            date = format.parse(saved);
        } catch (ParseException ignored) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, addDay);
            date = calendar.getTime();
            AppPrefs.saveDate(key, date);
        }
        return date;
    }

    public static Font getCurrentFont() {
        // The saved name, monospace by default, is matched case-insensitively; when no font
        // matches, the first entry of FontSettings.fonts is used.
        String fontName = getPrefs().getString("fontName", "monospace");
        for (Font f : FontSettings.fonts)
            if (f.name.equalsIgnoreCase(fontName))
                return f;
        return FontSettings.fonts.get(0);
    }

    public static ArrayList getLanguageList() {
        ArrayList list = new ArrayList();
        final String langList = getLangListSetting();
        // An empty setting means nothing is stored yet, which is the default outside Universal
        // mode, so every repository language is enabled and the list is saved.
        if (langList.isEmpty()) {
            for (Language r : (ArrayList<Language>) DataRepository.getLanguages())
                list.add(r.id);
            saveLanguageList(list);
        } else if (App.getLanguageMode() == LanguageMode.Universal || DataRepository.getLanguages().size() > 1) {
            String[] ll = langList.split(",");
            for (String idLang : ll) {
                list.add(Integer.parseInt(idLang));
            }
        } else {
            // With one language outside Universal mode, the stored list is ignored and only the
            // locked language id is returned.
            list.add(App.lockedLangId());
        }
        return list;
    }

    public static String getLangListSetting() {
        // Default for the enabled list: in Universal mode a longer id list on large screens and a
        // shorter one otherwise, and elsewhere an empty string, which getLanguageList treats as
        // unset.
        String key = App.getLanguageMode() == LanguageMode.Universal ?
                App.isLargeScreen()?
                        "2,6,7,8,3,5,1,9,10,11" :
                        "2,6,7,8,3" : "";
        return getPrefs().getString("langListKey", key);
    }

    public static ArrayList getLanguageOrder() {
        ArrayList order = new ArrayList();
        ArrayList<Language> languages = DataRepository.getLanguages();
        String langOrder = getPrefs().getString("langOrderKey", "2,6,7,8,3,5,1,9,10,11,4");
        // An empty stored order is replaced by the repository order, which is saved and returned.
        if (langOrder.isEmpty()) {
            saveLanguageOrder(languages);
            order = languages;
        } else {
            String[] langIds = langOrder.split(",");
            for (String langId : langIds) {
                // Stored ids with no matching repository language are dropped from the result.
                final int id = Integer.parseInt(langId);
                for (Language l : languages)
                    if (l.id == id) {
                        order.add(l);
                        break;
                    }
            }
            // Repository languages missing from the stored order are appended at the end, and the
            // order is saved after each addition so they persist.
            for (Language l : languages) {
                boolean add = true;
                for (Language l2 : (ArrayList<Language>) order)
                    if (l.id == l2.id) {
                        add = false;
                        break;
                    }
                if (add) {
                    order.add(l);
                    saveLanguageOrder(order);
                }
            }
        }
        return order;
    }

    public static int getLastLangId() {
        int lastLangId = getPrefs().getInt("lastIdLang", App.currentLanguageId);
        // -1 means no language is remembered, so the first enabled language is used instead.
        return lastLangId != -1 ? lastLangId : (Integer) getLanguageList().get(0);
    }

    public static String resolveLocale() {
        String local = getPrefs().getString("localKey", "");
        // A stored code is returned only while some LocalInfo still offers it; otherwise the
        // locale is resolved again.
        if (!local.isEmpty()) {
            for (LocalInfo localInfo : (List<LocalInfo>) DataRepository.getLocalInfos())
                if (localInfo.code.equals(local))
                    return local;
        }
        List localInfos = DataRepository.getLocalInfos();
        // With a single available locale its code is returned directly, without being saved or
        // applied.
        if (localInfos.size() == 1)
            return ((LocalInfo) localInfos.get(0)).code;
        String localMode = Locale.getDefault().toString();
        // Keeps the language part, e.g. en_US becomes en.
        if (localMode.length() > 2) localMode = localMode.substring(0,2);
        if (localMode.equals("iw")) localMode = "he";       // legacy language code of Hebrew
        LocalInfo found = null;
        for (LocalInfo localInfo : (List<LocalInfo>) DataRepository.getLocalInfos())
            if (localInfo.code.equals(localMode)) {
                found = localInfo;
                break;
            }
        // Falls back to en when the device language has no LocalInfo.
        local = found != null ? localMode : "en";
        // Only this path applies and stores the choice, so the next call returns early from the
        // stored-code check.
        App.currentLocale = local;
        applyLocale();
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
        prefsEditor.putString("localKey", local);
        prefsEditor.apply();
        return local;
    }

    public static SharedPreferences getPrefs() {
        // Needs App.context to be set already.
        if (prefs == null) prefs = App.context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        return prefs;
    }

    public static int getTextScale() {
        // The default is 120 on large screens and 100 otherwise.
        int textScaleDefault = App.isLargeScreen()?120:100;
        return getPrefs().getInt("textScale", textScaleDefault);
    }

    public static String getViewedSamples() {
        final int idLang = App.currentLanguageId;
        String res = viewedSamplesCache.get(idLang);
        // An empty cached string counts as a miss, so a language with no viewed samples reads the
        // preferences again on each call.
        if (res == null || res.isEmpty()) {
            res = getPrefs().getString("viewedSamples" + idLang, "");
            viewedSamplesCache.put(idLang, res);
        }
        return viewedSamplesCache.get(idLang);
    }

    // returns true for dark theme
    public static Boolean getDarkThemeSetting() {
        return getPrefs().getBoolean("darkThemeKey", false);
    }

    public static boolean shouldHideAds() {
        // True only in app mode 1 once noAdCount exceeds 10, e.g. 11; a count of exactly 10 still
        // gives false.
        return App.getAppMode() == 1 && getPrefs().getInt("noAdCount", 0) > 10;
    }

    public static Boolean getShowLineNumbers() {
        return getPrefs().getBoolean("showLineNumbersKey", false);
    }

    public static boolean isNightMode() {
        // Reads the system night flag from the current resource configuration, apart from the
        // stored dark-theme setting.
        return (App.context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
    }

    public static void saveLastPage() {
        boolean needSaveLastPage = getPrefs().getBoolean("showLastPageKey", false);
        // Does nothing unless the user turned on showLastPageKey.
        if (!needSaveLastPage) return;
        // Prefers lastTopicId when it is positive, otherwise the current topicId.
        int lastTopic = DataRepository.getTopicDatabase().lastTopicId > 0 ?
                DataRepository.getTopicDatabase().lastTopicId :
                DataRepository.getTopicDatabase().topicId;
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
        prefsEditor.putInt("lastIdTopic", lastTopic);
        prefsEditor.apply();
    }

    public static boolean isDarkThemeSuggested() {
        // The first call stores now under firstDarkKey. The result is then true for up to 60 whole
        // minutes, while dark theme has been switched on at most once, or in the full version.
        // Example: a first date 90 minutes old and a count of 2 give false unless the app is full.
        Date date = AppPrefs.getOrCreateDate("firstDarkKey", 0);
        Date dateNow = new Date();
        long diff = dateNow.getTime() - date.getTime();

        long diffInMinutes = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
        int startCount = getPrefs().getInt("darkThemeStartCountKey", 0);
        boolean hasSettings = App.isFullVersion();
        return (diffInMinutes < 61) || (startCount <= 1) || hasSettings;
    }

    public static void setDarkTheme(Boolean isDark) {
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
        prefsEditor.putBoolean("darkThemeKey", isDark);
        prefsEditor.apply();
        // Each switch to dark adds one to the counter that isDarkThemeSuggested compares with 1.
        if (isDark) {
            int startCount = getPrefs().getInt("darkThemeStartCountKey", 0);
            prefsEditor = getPrefs().edit();
            prefsEditor.putInt("darkThemeStartCountKey", ++startCount);
            prefsEditor.apply();
        }
    }

    public static void saveDate(String key, Date date) {
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
        // The SHORT date and time keep minutes but drop seconds, so a round trip through
        // getOrCreateDate loses the seconds.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);
        String shortDate = dateFormat.format(date);
        prefsEditor.putString(key, shortDate);
        prefsEditor.apply();
    }

    public static void saveLanguageList(ArrayList list) {
        StringBuilder langList = new StringBuilder();
        // Joins the ids with commas and no trailing separator, e.g. [2, 6] gives 2,6. An empty
        // list stores an empty string, which getLanguageList treats as unset, so it enables every
        // language again.
        for (Object r : list)
            langList.append(langList.length() == 0 ? "" : ",").append(r);
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
        prefsEditor.putString("langListKey", langList.toString());
        prefsEditor.apply();
    }

    /**
     * Writes the new order and rebuilds the enabled list in that same order, keeping only ids that
     * are enabled now. Example: order 6,2,7 with 2 and 7 enabled stores 6,2,7 and 2,7.
     */
    public static void saveLanguageOrder(ArrayList list) {
        StringBuilder langOrder = new StringBuilder();
        StringBuilder langListNew = new StringBuilder();
        // Read before writing; if the enabled list is still empty, this call first enables and
        // saves all languages.
        final ArrayList enabledlist = getLanguageList();
        for (Object r : list) {
            Language language = (Language) r;
            langOrder.append(langOrder.length() == 0 ? "" : ",").append(language.id);
            if (enabledlist.contains(language.id))
                langListNew.append(langListNew.length() == 0 ? "" : ",").append(language.id);
        }
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
        prefsEditor.putString("langOrderKey", langOrder.toString());
        prefsEditor.putString("langListKey", langListNew.toString());
        prefsEditor.apply();
    }

    public static void applyLocale() {
        // Sets the JVM default locale and the app resource configuration, through both setLocale
        // and the locale field. It then sets App.isRtl from the matching LocalInfo, and an unknown
        // code counts as left-to-right.
        final String l = App.currentLocale;
        Locale locale = new Locale(l);
        Locale.setDefault(locale);
        Resources resources = App.context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        LocalInfo localInfo = null;
        for (LocalInfo li : (List<LocalInfo>) DataRepository.getLocalInfos())
            if (li.code.equals(l)) {
                localInfo = li;
                break;
            }
        App.isRtl = localInfo != null && localInfo.rtl;
        App.localeApplied = true;
    }
}
