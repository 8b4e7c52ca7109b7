/*
 * Looks up a keyword in the topic dictionary and shows its article in the holder's web view.
 * search normalizes the typed word, tries an exact dictionary key, then a looser match confirmed
 * against the holder's sample text, and hands the hit to showResult. showResult may instead open
 * the entry's external link on small screens in the free version; otherwise it reads the article
 * from the SQLite dictionary table. Both paths decrement a "helpTryKey" counter in preferences.
 * The static lastKeyword keeps the same keyword from being rendered twice in a row.
 */
package app.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import app.model.DictionaryEntry;
import app.samples.MainActivityHolder;
import app.text.TextUtils2;
import app.topics.DataRepository;
import app.topics.TopicDatabase;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class WordSearcher {

    /**
     * Shared across instances; it holds the keyword last rendered, and a repeat of that keyword
     * shows the not-found view instead when the caller asks for it.
     */
    public static String lastKeyword = "";
    public MainActivityHolder activity;

    public WordSearcher(MainActivityHolder activity) {
        this.activity = activity;
    }

    public void showResult(DictionaryEntry entry, Boolean shouldShowNotFound) {
        // The gate applies only outside the full version and on screens under 400 dp tall.
        if (!App.isFullVersion() && App.currentActivity.getResources().getConfiguration().screenHeightDp < 400) {
            Date installDate = AppPrefs.getOrCreateDate("firstStartKey", 0);
            long diff = new Date().getTime() - installDate.getTime();
            // Example: an install date 90 seconds old converts to 1 minute and fails this test, so
            // the link path is taken.
            boolean notInstalledRecently = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS) >= 2;
            int val = AppPrefs.getPrefs().getInt("helpTryKey", 12);
            boolean showInPlace = false;
            // In-place display needs an install older than two minutes and the try counter, which
            // starts at 12, used up; even then, owning any purchase sends the user to the link
            // instead.
            if (notInstalledRecently && val <= 0) {
                App.initBilling();
                showInPlace = !App.purchases.hasAnyPurchase();
            }
            if (!showInPlace) {
                // Links of 10 characters or fewer are ignored, and the method returns without
                // showing anything either way.
                if (entry.directLink.length() > 10) {
                    Uri uri = Uri.parse(entry.directLink);
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.getHostActivity().startActivity(linkIntent);
                    int tryCount = AppPrefs.getPrefs().getInt("helpTryKey", 12) - 1;
                    SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
                    editor.putInt("helpTryKey", tryCount);
                    editor.apply();
                }
                return;
            }
        }
        if (!lastKeyword.equals(entry.keyword)) {
            String description = entry.description;
            String lookupKey = entry.keyword;
            // The description joins the key unless it is blank
            for (int i = 0; i < description.length(); ) {
                int codePoint = description.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    // Example: keyword "format" with description "date" queries "format|date",
                    // while a blank description keeps just "format".
                    lookupKey = entry.keyword + "|" + description;
                    break;
                }
                i += Character.charCount(codePoint);
            }
            TopicDatabase topics = DataRepository.getTopicDatabase();
            // Rows match on the lower-cased, right-trimmed keyword column; the key is bound as an
            // argument, while the language id is joined into the statement text. Only the first
            // row's description and link are used.
            String sql = "select dictionary.description, dictionary.direct_link from dictionary where   RTRIM(LOWER(dictionary.keyword)) = ?"
                    + " and   dictionary.id_lang = " + entry.langId;
            String html;
            try {
                Cursor cursor = topics.getDatabase().rawQuery(sql, new String[]{lookupKey});
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    html = TextUtils2.buildArticleHtml(TextUtils2.clean(cursor.getString(0)),
                            TextUtils2.clean(cursor.getString(1)));
                    cursor.close();
                } else {
                    if (cursor != null) cursor.close();
                    // With no row, a busy repository yields empty HTML; otherwise an empty example
                    // page is built with the current line-break and line-number preferences.
                    html = DataRepository.isBusy() ? ""
                            : TextUtils2.buildExamplePage("", "", "", "", "", "", "",
                            Boolean.valueOf(AppPrefs.getPrefs().getBoolean("newLineKey", false)),
                            AppPrefs.getShowLineNumbers());
                }
            } catch (Exception e) {
                html = "";
            }
            // Anything 10 characters or shorter, including the empty result after an exception,
            // leaves the web view as it was; relative resources load from the app's asset folder.
            if (html.length() > 10) {
                activity.webView.setVisibility(View.VISIBLE);
                activity.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "utf-8", null);
            }
            // The counter drops on every lookup, found or not, and can go below zero.
            int tryCount = AppPrefs.getPrefs().getInt("helpTryKey", 12) - 1;
            SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
            editor.putInt("helpTryKey", tryCount);
            editor.apply();
            lastKeyword = entry.keyword;
            return;
        }
        if (shouldShowNotFound) {
            activity.showNotFound();
        }
    }

    public Boolean search(String keyword, Boolean isScreenLeft) {
        // Example: " Str.Format() " becomes "strformat" before normalization, since digits and any
        // character outside _ and a to z are removed.
        String preparedKeyword = keyword.trim().toLowerCase().replaceAll("[^_a-z]", "");
        preparedKeyword = TextUtils2.normalizeKeyword(preparedKeyword);
        boolean found = false;
        // Only prepared keywords of 2 to 29 characters are looked up.
        if (preparedKeyword.length() >= 30 || preparedKeyword.length() <= 1) {
            if (isScreenLeft)
                activity.showNotFound();
        } else {
            Map<String, DictionaryEntry> dictionary = DataRepository.getTopicDatabase().loadDictionary();
            if (dictionary.containsKey(preparedKeyword)) {
                showResult(dictionary.get(preparedKeyword), isScreenLeft);
                found = true;
            } else {
                String query = activity.sampleText;
                for(Map.Entry<String, DictionaryEntry> entry : dictionary.entrySet()){
                    String dictionaryKeyword = entry.getValue().keyword;
                    String dictionaryItemDescription = entry.getValue().description;
                    // A dictionary keyword qualifies when it equals the word, ends with it after a
                    // dot or space, or starts with it followed by a space or "|"; for example
                    // "format" matches "string.format" and "format|date".
                    if(dictionaryKeyword.equals(preparedKeyword)
                    || dictionaryKeyword.endsWith("."+preparedKeyword)
                    || dictionaryKeyword.endsWith(" "+preparedKeyword)
                    || dictionaryKeyword.startsWith(preparedKeyword+" ")
                    || dictionaryKeyword.startsWith(preparedKeyword+"|")){
                        // A match counts only if the holder's sample text contains both the
                        // entry's keyword and its description; the first such entry in the map's
                        // iteration order wins.
                        if(query.contains(dictionaryKeyword) && query.contains(dictionaryItemDescription)) {
                            showResult(entry.getValue(), isScreenLeft);
                            found = true;
                            break;
                        }
                    }
                }
                if(!found && isScreenLeft) {
                    activity.showNotFound();
                }
            }
        }
        // The holder reference is dropped after one search, so each instance serves a single call.
        activity = null;
        return found;
    }
}
