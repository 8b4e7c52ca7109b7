/*
 * Unit tests of the AppPrefs getters and setters, the database file filters and TopicDatabase's
 * version read. Most tests call a getter first, then write prefs keys directly or set fields of
 * App. They check both the returned value and what the getter wrote back to the prefs. Together
 * they show the merge rules for language order, the locale fallback chain and the caching of the
 * version.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;

import app.billing.App;
import app.billing.AppPrefs;
import app.billing.LanguageMode;
import app.model.Language;
import app.model.LocalInfo;
import app.topics.DataRepository;
import app.topics.DatabaseFileFilter;
import app.topics.TopicDatabase;
import app.topics.ZipFileFilter;
import app.update.DictionaryDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The settings in AppPrefs, the database file filters and the database's version.
 */
public class SettingsTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Takes a raw list and casts every element to Language, so a list holding anything else
     * throws.
     */
    public static List<Integer> ids(List languages) {
        List<Integer> ids = new ArrayList<>();
        for (Object language : languages) ids.add(((Language) language).id);
        return ids;
    }

    @Test
    public void languageListDefaultsByModeAndScreenAndLocksInSingleLanguageMode() {
        // With nothing stored, five ids are enabled and the text scale is 100.
        assertEquals(Arrays.asList(2, 6, 7, 8, 3), AppPrefs.getLanguageList());
        assertEquals(100, AppPrefs.getTextScale());

        App.languageMode = LanguageMode.Java;
        // With languageMode set to Java the default becomes four ids, and reading it stores them
        // comma-separated under langListKey.
        assertEquals(Arrays.asList(1, 2, 6, 14), AppPrefs.getLanguageList());
        assertEquals("1,2,6,14", AppPrefs.getPrefs().getString("langListKey", ""));

        // A single-language edition: its database lists only the locked language.
        DataRepository.topicDatabase = null;
        // With lockedLanguageId set, the list shrinks to that id alone, although langListKey
        // already holds four.
        App.lockedLanguageId = 2;
        assertEquals(Collections.singletonList(2), AppPrefs.getLanguageList());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenEnablesTenLanguagesAndZoomsTheText() {
        // On a large screen the default enables ten ids and the text scale rises to 120.
        assertEquals(10, AppPrefs.getLanguageList().size());
        assertEquals(120, AppPrefs.getTextScale());
    }

    @Test
    public void languageOrderKeepsStoredIdsDropsUnknownAndAppendsNew() {
        AppPrefs.getPrefs().edit().putString("langOrderKey", "6,99,2").putString("langListKey", "2,1").apply();
        // Trace: the stored order 6,99,2 keeps 6 and 2, drops 99, then appends 1 and 14, the ids
        // it lacked. The merged order is written back, while the enabled list stays 2,1.
        assertEquals(Arrays.asList(6, 2, 1, 14), ids(AppPrefs.getLanguageOrder()));
        assertEquals("6,2,1,14", AppPrefs.getPrefs().getString("langOrderKey", ""));
        assertEquals("2,1", AppPrefs.getPrefs().getString("langListKey", ""));

        ArrayList order = AppPrefs.getLanguageOrder();
        Collections.reverse(order);
        AppPrefs.saveLanguageOrder(order);
        // Saving the reversed order also rewrites the enabled list in that order, so 2,1 becomes
        // 1,2.
        assertEquals("14,1,2,6", AppPrefs.getPrefs().getString("langOrderKey", ""));
        assertEquals("1,2", AppPrefs.getPrefs().getString("langListKey", ""));
    }

    @Test
    public void lastLanguageFallsBackToTheFirstEnabled() {
        // With nothing stored the result is 2, the first enabled id. currentLanguageId 6 then
        // takes precedence, and a stored lastIdLang of 1 wins over both.
        assertEquals(2, AppPrefs.getLastLangId());
        App.currentLanguageId = 6;
        assertEquals(6, AppPrefs.getLastLangId());
        AppPrefs.getPrefs().edit().putInt("lastIdLang", 1).apply();
        assertEquals(1, AppPrefs.getLastLangId());
    }

    @Test
    public void localeResolvesSavedOnlyDeviceOrEnglishAndAppliesDirection() {
        AppPrefs.getPrefs().edit().putString("localKey", "ru").apply();
        // A saved ru is kept. A saved de, with the device also on de, falls back to en and
        // overwrites the key. With no key at all, the device locale ru is taken.
        assertEquals("ru", AppPrefs.resolveLocale());
        AppPrefs.getPrefs().edit().putString("localKey", "de").apply();
        Locale.setDefault(new Locale("de", "DE"));
        assertEquals("en", AppPrefs.resolveLocale());
        assertEquals("en", AppPrefs.getPrefs().getString("localKey", ""));
        AppPrefs.getPrefs().edit().remove("localKey").apply();
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals("ru", AppPrefs.resolveLocale());
        assertEquals("ru", App.currentLocale);
        assertFalse(App.isRtl);

        TopicDatabase tdao = DataRepository.getTopicDatabase();
        // After the he row is inserted and localesCache is cleared so the table is read again,
        // applying he sets both isRtl and localeApplied.
        tdao.getDatabase().execSQL("insert into local values (?, ?, ?)", new Object[]{"he", "Hebrew", 1});
        tdao.localesCache = null;
        App.currentLocale = "he";
        AppPrefs.applyLocale();
        assertTrue(App.isRtl && App.localeApplied);

        LocalInfo only = (LocalInfo) DataRepository.getLocalInfos().get(0);
        tdao.localesCache = new ArrayList(Collections.singletonList(only));
        AppPrefs.getPrefs().edit().remove("localKey").apply();
        // When the cache holds a single locale and no key is stored, that entry's code is the
        // result.
        assertEquals(only.code, AppPrefs.resolveLocale());
    }

    @Test
    public void datesAreCreatedSavedAndReadBack() {
        Date created = AppPrefs.getOrCreateDate("someDate", 3);
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 3);
        // The date is created three days ahead and stored. A later call with 0 days returns the
        // stored date, and an unparseable stored string gives about the current time. Each check
        // allows a minute of drift.
        assertTrue(Math.abs(expected.getTimeInMillis() - created.getTime()) < 60000);
        assertTrue(Math.abs(AppPrefs.getOrCreateDate("someDate", 0).getTime() - created.getTime()) < 60000);
        AppPrefs.getPrefs().edit().putString("someDate", "not a date").apply();
        assertTrue(Math.abs(AppPrefs.getOrCreateDate("someDate", 0).getTime() - new Date().getTime()) < 60000);
    }

    @Test
    public void darkThemeIsSuggestedEarlyOrBeforeTheSecondSwitch() {
        startMain();
        assertTrue(AppPrefs.isDarkThemeSuggested());
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.HOUR, -2);
        AppPrefs.saveDate("firstDarkKey", earlier.getTime());
        AppPrefs.setDarkTheme(true);
        // With the first dark date two hours back, the suggestion remains after one switch on, but
        // a second switch on ends it.
        assertTrue(AppPrefs.isDarkThemeSuggested() && AppPrefs.getDarkThemeSetting());
        AppPrefs.setDarkTheme(false);
        AppPrefs.setDarkTheme(true);
        assertFalse(AppPrefs.isDarkThemeSuggested());
        AppPrefs.saveInAppKey(App.purchases.fullVersion.sku);
        AppPrefs.saveInAppKey(App.purchases.fullVersion.sku);
        // Saving the same sku twice stores it once, and once the full version is saved the
        // suggestion comes back.
        assertEquals("full_version", AppPrefs.getPrefs().getString("inAppKeyStrings", ""));
        assertTrue(AppPrefs.isDarkThemeSuggested());
    }

    @Test
    public void fileFiltersPickDatabasesAndZips() throws Exception {
        File dir = folder.getRoot();
        for (String name : new String[]{"data.sqlite", "update.zip", "UPDATE.ZIP", "notes.txt"})
            new File(dir, name).createNewFile();
        Files.write(new File(dir, "full.sqlite").toPath(), new byte[10000]);
        List<String> databases = Arrays.asList(dir.list(new DatabaseFileFilter(false)));
        assertTrue(databases.contains("data.sqlite") && databases.contains("notes.txt") && !databases.contains("update.zip"));
        // The database filter passes the empty notes.txt yet rejects the 10000-byte full.sqlite.
        // The zip filter matches update.zip but not UPDATE.ZIP.
        assertFalse(databases.contains("full.sqlite"));
        assertEquals(Collections.singletonList("update.zip"), Arrays.asList(dir.list(new ZipFileFilter())));
        assertEquals("data.sqlite", DictionaryDatabase.buildFileName(""));
        assertTrue(DictionaryDatabase.updateUrls.get(LanguageMode.SQL).contains("update_data_sql.zip"));
    }

    @Test
    public void versionIsReadAgainWhileZeroAndHexIsPadded() {
        TopicDatabase tdao = DataRepository.getTopicDatabase();
        assertEquals(1.0, tdao.getVersion(), 0);
        SQLiteDatabase db = tdao.getDatabase();
        db.execSQL("update parameter set version = ?", new Object[]{2});
        // The version is cached, so after the first read a changed table value is not seen.
        assertEquals(1.0, tdao.getVersion(), 0);
        tdao.version = 0;
        db.execSQL("update parameter set version = ?", new Object[]{0});
        // While the cached field is 0 the table is read on every call, so 0 and then 3 come back.
        assertEquals(0.0, tdao.getVersion(), 0);
        db.execSQL("update parameter set version = ?", new Object[]{3});
        assertEquals(3.0, tdao.getVersion(), 0);
        // toPaddedHex pads to six digits and leaves a longer value, here seven digits, whole.
        assertEquals("0000FF", TopicDatabase.toPaddedHex(255));
        assertEquals("1234567", TopicDatabase.toPaddedHex(0x1234567));
    }
}
