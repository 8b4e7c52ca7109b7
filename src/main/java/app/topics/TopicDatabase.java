/*
 * Reads a tree of topics, their code examples, descriptions, dictionary keywords, languages and
 * locales from one SQLite file, which getDatabase opens on first use and then reuses. loadTopics
 * reads parentTopicId and loadExampleDetail reads topicId, so callers set those fields first; both
 * methods, and the search methods, also read the global App.currentLanguageId and
 * App.currentLocale, mapped to this file's ids through langOffset. Queries are built as strings,
 * with [fieldList] and [leftJoinList] placeholders that fillJoinTemplate fills with ancestor title
 * columns; readTopicItem then turns each row into a TopicResult. Languages, locales, the
 * dictionary, search rows, the version and the id_sort probe are cached per instance.
 */
package app.topics;

import app.util.FileNameUtils;

import app.model.DictionaryEntry;
import app.model.Language;
import app.model.LocalInfo;
import app.model.SearchKey;
import app.model.TopicResult;

import app.billing.App;
import app.billing.AppPrefs;
import app.billing.LanguageMode;

import app.text.TextUtils2;

import ru.code_samples.obraztsov_develop.codesamples.R;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TopicDatabase {
    public final Context context;
    /**
     * Name handed to TopicDbHelper when getDatabase first opens the file.
     */
    public final String dbName;
    public final LanguageMode sourceType;
    /**
     * Zero means not read yet; getVersion stores a value only after it finds a row.
     */
    public double version;
    /**
     * Null until getDatabase opens it; every query in this class goes through getDatabase and
     * reuses this handle.
     */
    public SQLiteDatabase database;

    public HashMap keywordCache;
    /**
     * Keyed by SearchKey (language code plus file language id); it holds every row read by a full
     * runSearch, so later searches can filter in memory.
     */
    public final HashMap searchCache;

    /**
     * loadTopics lists the children of this parent. The value 1000 is special: loadTopics then
     * takes ids from AppPrefs.getBestList, and buildTopicPath returns the favourites title.
     */
    public int parentTopicId;
    /**
     * Topic whose example row loadExampleDetail reads.
     */
    public int topicId;
    public int lastTopicId;
    /**
     * Shifts the global App.currentLanguageId to this file's 1-based id_lang (see currentLangId).
     */
    public int langOffset;
    /**
     * Maps the global App.currentLanguageId to the keyword map that loadDictionary built for it.
     */
    public final HashMap dictionaryByLang;

    /**
     * Null until loadLocals first runs; after that the same list is returned.
     */
    public ArrayList localesCache;
    /**
     * Null until loadLanguages first runs, so the lang query and its two count subqueries run only
     * once per instance.
     */
    public ArrayList languagesCache;

    /**
     * hasSortId tells whether the topic table has an id_sort column; sortChecked makes loadTopics
     * probe for it only once.
     */
    public boolean hasSortId;
    public boolean sortChecked;

    /**
     * Only sets up fields and empty caches; the file is not opened until getDatabase is called.
     */
    public TopicDatabase(Context context, String dbName, LanguageMode sourceType) {
        this.parentTopicId = 0;
        this.topicId = 0;
        this.langOffset = 0;
        this.dictionaryByLang = new HashMap();
        this.version = 0.0;
        this.hasSortId = false;
        this.sortChecked = false;
        this.searchCache = new HashMap();
        this.context = context;
        this.dbName = dbName;
        this.sourceType = sourceType;
    }

    /**
     * Replaces [fieldList] with nine ancestor title columns (topic2 to topic10) and [leftJoinList]
     * with joins that climb the parent chain: t2 is t1's parent, t3 is t2's parent, and so on. For
     * "en", level 2 adds ", t2.topic_en topic2" and "left join topic t2 on t2.id_topic =
     * t1.id_topic_parent". When an ancestor is missing, its column and every higher one are null,
     * and readTopicItem stops at that first null.
     */
    public static String fillJoinTemplate(String template, String language) {
        StringBuilder fields = new StringBuilder();
        StringBuilder joins = new StringBuilder();

        for (int level = 2; level <= 10; ++level) {
            fields.append(", t").append(level).append(".topic_").append(language)
                    .append(" topic").append(level);
            joins.append("left join topic t").append(level).append(" on \n  t")
                    .append(level).append(".id_topic = t").append(level - 1)
                    .append(".id_topic_parent \n");
        }

        return template.replace("[fieldList]", fields.toString()).replace("[leftJoinList]", joins.toString());
    }

    /**
     * Returns upper-case hex, left-padded with zeros to six digits; longer values are left as they
     * are. For 255 the hex is "FF", length 2, and the loop inserts four zeros, giving "0000FF".
     */
    public static String toPaddedHex(int value) {
        String hex = Integer.toString(value, 16).toUpperCase();
        StringBuilder builder = new StringBuilder(hex);
        int length = builder.length();

        // Pre-increment: one zero is inserted for each position from length+1 to 6, so 6 minus
        // length zeros in all.
        while (++length <= 6) {
            builder.insert(0, "0");
        }

        return builder.toString();
    }

    /**
     * The "-" locale maps to English. The result becomes the suffix of the topic_<language>
     * columns, so it must name a column present in topic and topic_lang.
     */
    public static String currentLanguage() {
        return App.currentLocale.equals("-") ? "en" : App.currentLocale;
    }

    /**
     * Reads four columns starting at column: the name in the current language, its override from
     * topic_lang, the English name, and its override. Non-empty overrides win, and a missing
     * English name becomes "no name". Returns {title, subtitle}. The title is the cleaned local
     * name, or the English one when the local name is empty. The subtitle is the cleaned English
     * name; it stays empty when App.hideSecondaryName is set or when it equals the title.
     */
    public static String[] readLocalizedName(Cursor cursor, int column) {
        String name = cursor.getString(column);
        String langName = cursor.getString(column + 1);
        String englishName = cursor.getString(column + 2);
        String langEnglishName = cursor.getString(column + 3);
        if (langName != null && !langName.isEmpty()) {
            name = langName;
        }

        if (langEnglishName != null && !langEnglishName.isEmpty()) {
            englishName = langEnglishName;
        } else if (englishName == null || englishName.isEmpty()) {
            englishName = "no name";
        }

        String title = TextUtils2.clean(name != null && !name.isEmpty() ? name : englishName);
        String subtitle = "";
        String cleanEnglish = TextUtils2.clean(englishName);
        if (!App.hideSecondaryName && !cleanEnglish.equals(title)) {
            subtitle = cleanEnglish;
        }

        return new String[]{title, subtitle};
    }

    /**
     * Builds the example page for topicId in the file's current language id from one example row.
     * The image url and title fall back to the smallest non-null value over all of the topic's
     * example rows in any language. The description falls back from the current locale to English,
     * then to the parent topic's description in the locale, then in English. A topic with
     * universal_desc = 1 matches its locale description whatever that description's id_lang. With
     * no row, the method returns "" when hideMissingExample is true, otherwise a page built from
     * empty strings.
     */
    public final String loadExampleDetail() {
        int topicId = this.topicId;
        int langId = this.currentLangId();
        String locale = App.currentLocale;
        String query = new StringBuilder("select example.example, example.url,        example.img_url, example.img_title, example.start_url, (  select min(example.img_url)  from example   where       example.id_topic = ").append(topicId).append(") as img_url_all, (  select min(example.img_title)  from example   where       example.id_topic = ").append(topicId).append(") as img_title_all,   description.description,   description_en.description AS description_en,   description_p.description AS description_p,   description_p_en.description AS description_p_en,   example.result from example inner join topic on   topic.id_topic = example.id_topic left join description on   description.id_topic = example.id_topic and   ").append("(description.id_lang = example.id_lang or ")
                .append("topic.universal_desc = 1) and   description.local = '").append(locale)
                .append("' left join description AS description_en on   description_en.id_topic = example.id_topic and   description_en.id_lang = example.id_lang ").append("and   description_en.local = 'en' left join description AS description_p on   description_p.id_topic = topic.id_topic_parent and   description_p.id_lang = example.id_lang and   description_p.local = '").append(locale)
                .append("' left join description AS description_p_en on   description_p_en.id_topic = topic.id_topic_parent and   description_p_en.id_lang = example.id_lang").append(" and   description_p_en.local = 'en' where   example.id_topic = ").append(topicId).append(" and   example.id_lang = ")
                .append(langId).toString();
        Cursor cursor = this.getDatabase().rawQuery(query, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            return ExampleViewState.hideMissingExample() ? "" : TextUtils2.buildExamplePage("", "", "", "", "", "", "", AppPrefs.getPrefs().getBoolean("newLineKey", false), AppPrefs.getShowLineNumbers());
        }

        // Only the first row is used if several match.
        cursor.moveToFirst();
        String example = cursor.getString(0);
        String url = cursor.getString(1);
        String imgUrl = cursor.getString(2);
        String imgTitle = cursor.getString(3);
        String startUrl = cursor.getString(4);
        String imgUrlAll = cursor.getString(5);
        String imgTitleAll = cursor.getString(6);
        String description = cursor.getString(7);
        String descriptionEn = cursor.getString(8);
        String parentDescription = cursor.getString(9);
        String parentDescriptionEn = cursor.getString(10);
        String result = cursor.getString(11);
        // Only null falls back to the topic-wide value, so an empty img_url on this row is kept.
        if (imgUrl == null) {
            imgUrl = imgUrlAll;
        }

        if (imgTitle == null) {
            imgTitle = imgTitleAll;
        }

        if (example == null) {
            example = "";
        }

        if (result == null) {
            result = "";
        }

        // Descriptions are cleaned before the emptiness checks, so a description that cleans to
        // empty also falls through to the next source.
        String cleanExample = TextUtils2.clean(example);
        String text = TextUtils2.clean(description);
        if (text.isEmpty()) {
            text = TextUtils2.clean(descriptionEn);
        }

        if (text.isEmpty()) {
            text = TextUtils2.clean(parentDescription);
        }

        if (text.isEmpty()) {
            text = TextUtils2.clean(parentDescriptionEn);
        }

        // Both display options are read on every call, so a changed preference applies to the next
        // page built.
        boolean newLine = AppPrefs.getPrefs().getBoolean("newLineKey", false);
        boolean showLineNumbers = AppPrefs.getShowLineNumbers();
        String page = TextUtils2.buildExamplePage(cleanExample, TextUtils2.clean(result), url, imgUrl, imgTitle, startUrl, text, newLine, showLineNumbers);
        cursor.close();
        return page;
    }

    /**
     * With App.currentLanguageId 12 and langOffset 10, this gives 3. It can be -1, which loadTopics handles.
     */
    public final int currentLangId() {
        return App.currentLanguageId - this.langOffset + 1;
    }

    /**
     * Lists the children of parentTopicId as TopicResults from readTopicItem. A child is kept only
     * if it has an example in the language, on itself or on a descendant up to nine levels down.
     * Rows are sorted by id_sort when that column exists, then by title in the current language;
     * firstOnly asks for one row only.
     */
    public final ArrayList loadTopics(boolean firstOnly) {
        int parentId = this.parentTopicId;
        int currentLangId = this.currentLangId();
        String language = currentLanguage();
        int langId = currentLangId;
        // For -1, the locked language id is used, or 1 if no language is locked.
        if (currentLangId == -1) {
            langId = App.lockedLangId();
            if (langId == -1) {
                langId = 1;
            }
        }

        String idList;
        if (parentId == 1000) {
            // Parent 1000 takes its topic ids from the preferences
            Set bestList = AppPrefs.getBestList(this.langOffset + langId - 1);
            // The preference set is keyed by the global language id: langOffset + langId - 1 gives
            // 12 for langOffset 10 and langId 3. The ids are joined as "5, 9, 14" for the IN list.
            StringBuilder ids = new StringBuilder();
            for (String id : (Set<String>) bestList) {
                ids.append(ids.length() == 0 ? "" : ", ");
                ids.append(id);
            }

            idList = ids.toString();
        } else {
            // These joins run downward: t2 is a child of t1, t3 a child of t2, and so on. Each
            // level is paired with its example in langId (e1 to e10), and the subquery returns the
            // distinct direct children of parentId.
            StringBuilder conditions = new StringBuilder();
            StringBuilder joins = new StringBuilder();

            for (int level = 1; level <= 10; ++level) {
                if (level > 1) {
                    joins.append("left join topic t").append(level).append(" on \n   t")
                            .append(level).append(".id_topic_parent = t").append(level - 1)
                            .append(".id_topic \n");
                }

                joins.append("left join example e").append(level).append(" on \n   e")
                        .append(level).append(".id_topic = t").append(level)
                        .append(".id_topic and \n   e").append(level).append(".id_lang = ")
                        .append(langId).append(" \n");
                // The conditions are OR-ed, as in "e1.example is not null or e2.example is not
                // null ...", so an example at any level keeps the child.
                conditions.append(conditions.length() == 0 ? "" : " or ").append(" e").append(level).append(".example is not null");
            }

            idList = "select distinct t1.id_topic \nfrom topic t1 \n" + joins + "where t1.id_topic_parent = " + parentId + "   and \n(" + conditions + ")";
        }

        ArrayList topics = new ArrayList();
        // Columns 0 to 7 are the id, the parent, need_pay, the four name columns for
        // readLocalizedName, and a flag for an own example longer than 10 characters; [fieldList]
        // adds ancestor titles from column 8 on.
        String query = FileNameUtils.appendAndBuild(new StringBuilder("select t1.id_topic, t1.id_topic_parent, t1.need_pay, t1.topic_")
                .append(language).append(", \n  topic_lang.topic_").append(language)
                .append(", t1.topic_en, topic_lang.topic_en, \n  (example.example is not null and LENGTH(example.example) > 10) \n [fieldList] from topic t1\nleft join example on \n  example.id_topic = t1.id_topic and \n  example.id_lang = ")
                .append(langId)
                .append(" left join topic_lang on \n  topic_lang.id_topic = t1.id_topic and \n  topic_lang.id_lang = ")
                .append(langId).append(" \n[leftJoinList]where t1.id_topic in ("), idList, ") ");
        // Favourites may come from any parent, so only a real subtree is filtered by parent again.
        if (parentId != 1000) {
            query = query + " and t1.id_topic_parent = " + parentId + " \n";
        }

        // Sort in database queries if table contains id_sort field
        if (!this.sortChecked) {
            // Set before the probe, so the column is checked at most once. If the probe query
            // throws, hasSortId stays false.
            this.sortChecked = true;
            try {
                Cursor sortCursor = this.getDatabase().rawQuery("select id_sort from topic LIMIT 1", null);
                this.hasSortId = true;
                sortCursor.close();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }

        // The ORDER BY is added before fillJoinTemplate fills both placeholders; for "en" with
        // id_sort, the tail reads "order by t1.id_sort, t1.topic_en".
        String sortedQuery = fillJoinTemplate(query + (this.hasSortId ? "order by t1.id_sort, t1.topic_" : "order by t1.topic_") + language, language) + " \n";
        if (firstOnly) {
            sortedQuery = FileNameUtils.concat(sortedQuery, "LIMIT 1");
        }

        Cursor cursor = this.getDatabase().rawQuery(sortedQuery, null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // readTopicItem may run one more count query for each row without its own example,
            // while this cursor is still open.
            topics.add(this.readTopicItem(cursor));
        }

        cursor.close();
        return topics;
    }

    /**
     * Opens the file on the first call through TopicDbHelper and keeps the handle; later calls
     * return it directly. If opening throws SQLiteException, it waits 500 ms and tries once more,
     * and a second failure propagates to the caller.
     */
    public final SQLiteDatabase getDatabase() {
        String name = this.dbName;
        if (this.database == null) {
            try {
                this.database = (new TopicDbHelper(name)).getReadableDatabase();
            } catch (SQLiteException e) {
                // Retry once after a short pause
                try {
                    Thread.sleep(500L);
                } catch (Exception e2) {
                    e2.printStackTrace(System.err);
                }

                this.database = (new TopicDbHelper(name)).getReadableDatabase();
            }
        }

        return this.database;
    }

    /**
     * Reads version from the parameter row with id 1 and caches it. A query error or a missing row
     * returns 0.0 without caching, so the next call tries again; a stored version of 0.0 is
     * likewise read again on every call.
     */
    public final double getVersion() {
        if (this.version == 0.0) {
            Cursor cursor;
            try {
                cursor = this.getDatabase().rawQuery("select version from parameter where   parameter.id = 1", null);
            } catch (Exception e) {
                return 0.0;
            }

            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) cursor.close();
                return 0.0;
            }

            cursor.moveToFirst();
            this.version = cursor.getDouble(0);
            cursor.close();
        }

        return this.version;
    }

    /**
     * Builds a map from each lowercase, trimmed keyword to a DictionaryEntry. A key such as
     * "len|python" is split at the bar: part 0, "len", becomes the keyword, part 1, "python", the
     * description, while the map key stays "len|python". Keys that are equal after lowercasing
     * keep the last row read, and the HashMap does not keep the query's order.
     */
    public final Map loadDictionary() {
        int langId = App.currentLanguageId;
        // Cached per global App.currentLanguageId, not per this file's id. The query also filters on that
        // global value.
        if (!this.dictionaryByLang.containsKey(langId)) {
            HashMap entries = new HashMap();
            String query = "select     dictionary.keyword,     dictionary.direct_link,     dictionary.is_func,     dictionary.is_attr,     dictionary.is_object "
                    + "from dictionary where   dictionary.id_lang = " + langId + " order by " + "LOWER(dictionary.keyword)";

            try {
                Cursor cursor = this.getDatabase().rawQuery(query, null);

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String key = cursor.getString(0).toLowerCase().trim();
                    String qualifier = "";
                    String keyword;
                    if (key.contains("|")) {
                        String[] parts = key.split("\\|", -1);
                        keyword = parts[0];
                        qualifier = parts[1];
                    } else {
                        keyword = key;
                    }

                    // The check is on the part before the bar, so "print123|x" is left out too.
                    if (!keyword.equals("print123")) {
                        String directLink = TextUtils2.clean(cursor.getString(1));
                        Boolean isFunc = cursor.getInt(2) > 0;
                        Boolean isAttr = cursor.getInt(3) > 0;
                        Boolean isObject = cursor.getInt(4) > 0;
                        DictionaryEntry dictionaryEntry = new DictionaryEntry();
                        dictionaryEntry.langId = langId;
                        dictionaryEntry.description = qualifier;
                        dictionaryEntry.keyword = keyword;
                        dictionaryEntry.directLink = directLink;
                        dictionaryEntry.isFunc = isFunc;
                        dictionaryEntry.isAttr = isAttr;
                        dictionaryEntry.isObject = isObject;
                        entries.put(key, dictionaryEntry);
                    }
                }

                cursor.close();
            } catch (Exception e) {
                // On a query error the entries read so far are kept
            }

            // The map is stored even when the query failed part way, so that language id is not
            // queried again by this instance.
            this.dictionaryByLang.put(langId, entries);
        }

        return (Map) this.dictionaryByLang.get(langId);
    }

    /**
     * Lists the languages that have at least one example longer than 5 characters, with that
     * sample count and the count of non-empty examples on topics with need_pay = 0. A locked
     * language id narrows the query to that single row, except for SQL sources, which query every
     * language. The list is cached on the first call, so a lock set later does not change it.
     */
    public final List loadLanguages() {
        if (this.languagesCache == null) {
            ArrayList languages = new ArrayList();
            int lockedLangId = App.lockedLangId();
            if (this.sourceType == LanguageMode.SQL) {
                lockedLangId = -1;
            }

            // The two queries differ only in the "where id_lang =" filter; both end with "order by
            // id_lang".
            String query = FileNameUtils.concat(lockedLangId != -1
                    ? "select   id_lang, lang, is_ready, page,   (     select count(*)     from example     where       example.id_lang = lang.id_lang and       example.example is not null and       LENGTH(example.example) > 5   ) samples_count,   (     select count(*)     from example     inner join topic on       example.id_topic = topic.id_topic     where       example.id_lang = lang.id_lang and       example.example is not null and       example.example <> '' and       topic.need_pay = 0   ) free_count from lang where id_lang = "
                    + lockedLangId + " "
                    : "select   id_lang, lang, is_ready, page,   (     select count(*)     from example     where       example.id_lang = lang.id_lang and       example.example is not null and       LENGTH(example.example) > 5   ) samples_count,   (     select count(*)     from example     inner join topic on       example.id_topic = topic.id_topic     where       example.id_lang = lang.id_lang and       example.example is not null and       example.example <> '' and       topic.need_pay = 0   ) free_count from lang ",
                    "order by id_lang");

            Cursor cursor = this.getDatabase().rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                boolean isReady = cursor.getInt(2) > 0;

                String page = cursor.getString(3);
                int samplesCount = cursor.getInt(4);
                int freeCount = cursor.getInt(5);
                // Languages without samples are dropped. shortName abbreviates a few long names;
                // for example, "JavaScript" becomes "JS ES6".
                if (samplesCount > 0) {
                    Language language = new Language();
                    language.id = id;
                    language.name = name;
                    language.isReady = isReady;
                    language.samplesCount = samplesCount;
                    language.page = page;
                    language.freeCount = freeCount;
                    language.database = this;
                    language.shortName = name.replace("Objective", "Obj").replace("JavaScript", "JS ES6")
                            .replace("TypeScript", "TScript");
                    languages.add(language);
                }

                cursor.moveToNext();
            }

            cursor.close();
            this.languagesCache = languages;
        }

        return this.languagesCache;
    }

    /**
     * Reads every row of the local table once and caches the list. rtl is true when Android
     * reports a right-to-left layout direction for the locale code.
     */
    public final List loadLocals() {
        ArrayList locales = this.localesCache;
        if (locales != null) {
            return locales;
        }

        // The cache field is set before the rows are read, and that same list object is filled and
        // returned.
        this.localesCache = new ArrayList();
        Cursor query = this.getDatabase().rawQuery("select local, language, is_ready from local ", null);
        query.moveToFirst();

        while (!query.isAfterLast()) {
            String local = query.getString(0);
            String language = query.getString(1);
            Boolean isReady = query.getInt(2) != 0;

            LocalInfo localInfo = new LocalInfo();
            localInfo.code = local;
            localInfo.name = language;
            localInfo.rtl = TextUtils.getLayoutDirectionFromLocale(new Locale(local)) == View.LAYOUT_DIRECTION_RTL;
            localInfo.isReady = isReady;
            this.localesCache.add(localInfo);
            query.moveToNext();
        }

        query.close();
        return this.localesCache;
    }

    /**
     * Builds a breadcrumb for topicId by recursing up id_topic_parent, joined with " -> ", or with
     * " <- " and the parent on the right when App.isRtl. The budget is 65 characters in landscape
     * and 25 in portrait; on large screens it becomes 97 in landscape and 50 in portrait; 5 is
     * subtracted when the showBackBotton preference is on. An unknown id gives "".
     */
    public final String buildTopicPath(int topicId, int langId, String language) {
        if (topicId == 1000) {
            return App.context.getString(R.string.favourites_title);
        }

        String query = "select topic.id_topic_parent, topic.topic_" + language + ", topic_lang.topic_" + language
                + ", \n       topic.topic_en, topic_lang.topic_en \nfrom topic \nleft join topic_lang on \n  topic_lang.id_topic = topic.id_topic and \n  topic_lang.id_lang = "
                + langId + " \nwhere topic.id_topic = " + topicId;
        Cursor cursor = this.getDatabase().rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            return "";
        }

        String path = readLocalizedName(cursor, 1)[0];
        int maxLength;
        if (App.isLandscape()) {
            maxLength = 65;
        } else {
            maxLength = 25;
        }

        if (App.isLargeScreen()) {
            if (App.isLandscape()) {
                maxLength = (int) (maxLength * 1.5);
            } else {
                maxLength *= 2;
            }
        }

        if (AppPrefs.getPrefs().getBoolean("showBackBotton", true)) {
            maxLength -= 5;
        }

        // A parent id of 0 or less ends the recursion, and the title stands alone.
        int parentId = cursor.getInt(0);
        String parentPath;
        if (parentId > 0) {
            parentPath = this.buildTopicPath(parentId, langId, language);
        } else {
            parentPath = "";
        }

        int length = parentPath.length();
        String separator;
        if (App.isRtl) {
            separator = " <- ";
        } else {
            separator = " -> ";
        }

        // Drop the outermost parents until the path fits
        while (length > 0) {
            // The 4 is the separator length. With a budget of 20, path "Loops" (5) and parentPath
            // "Python -> Basics" (16) give 25 > 20, so the text up to and including the first
            // separator is cut, leaving "Basics". Then 5 + 6 + 4 = 15 fits, and the result is
            // "Basics -> Loops".
            if (path.length() + length + 4 > maxLength) {
                int index = parentPath.indexOf(separator);
                if (index > 0) {
                    parentPath = parentPath.substring(index + 4);
                } else {
                    // With no separator left, the whole parent path is dropped and the loop ends
                    // with the title alone.
                    parentPath = "";
                }

                length = parentPath.length();
                continue;
            }

            if (App.isRtl) {
                path = path + separator + parentPath;
            } else {
                path = parentPath + separator + path;
            }

            break;
        }

        cursor.close();
        return path;
    }

    /**
     * Reads columns 0 to 7 in the layout that loadTopics and runSearch share: id, parent,
     * need_pay, four name columns, and the own-example flag. When ancestor columns are present
     * (more than 8 columns), a topic without its own example gets a count from one extra query.
     * The cleaned ancestor titles are then collected from column 8 until the first null, which
     * marks the top of the chain. exampleCount stays 0 for topics that have their own example.
     */
    public final TopicResult readTopicItem(Cursor cursor) {
        int columnCount = cursor.getColumnCount();
        int exampleCount = 0;
        int topicId = cursor.getInt(0);
        int parentId = cursor.getInt(1);
        boolean needPay = cursor.getInt(2) != 0;

        String[] names = readLocalizedName(cursor, 3);
        String title = names[0];
        String subtitle = names[1];
        boolean exampleJustChecked = cursor.getInt(7) > 0;
        ArrayList extra = new ArrayList<>();
        if (columnCount > 8) {
            if (!exampleJustChecked) {
                StringBuilder builder = new StringBuilder("  select count(*) \n");
                builder.append("  from example \n");
                builder.append("  inner join topic on \n");
                builder.append("    topic.id_topic = example.id_topic and \n");
                builder.append("    topic.id_topic_parent > ").append(parentId).append(" \n");
                builder.append("  where \n");
                builder.append("    example.id_lang = ").append(App.currentLanguageId).append(" and \n");
                // Text prefix match on the id: topicId 12 also counts ids 120 and 1234, limited to
                // parents above parentId and to the global App.currentLanguageId.
                builder.append("    example.id_topic like (").append(topicId).append(" || '%') \n");
                Cursor countCursor = this.getDatabase().rawQuery(builder.toString(), null);
                countCursor.moveToFirst();
                exampleCount = countCursor.getInt(0);
                countCursor.close();
            }

            // Nine ancestor columns, 8 to 16, match topic2 to topic10 from fillJoinTemplate, so
            // column 17 (runSearch's example text) is not read here.
            for (int i = 8; i < 9 + 8; ++i) {
                String value = cursor.getString(i);
                if (value == null) {
                    break;
                }

                extra.add(TextUtils2.clean(value));
            }
        }

        return new TopicResult(topicId, parentId, title, subtitle, needPay, exampleJustChecked, exampleCount, extra);
    }

    /**
     * Finds topics whose title or example text contains every whitespace-separated word of text,
     * ignoring case. After one full runSearch for a language key, later full searches filter the
     * cached rows instead of querying. Rank 1 means the whole phrase is in the title, 2 that it is
     * in the example text, and 3 that only the separate words matched. Results are sorted by
     * TopicResult's natural order, and firstOnly always queries and skips the cache.
     */
    public final ArrayList searchTopics(String text, boolean firstOnly) {
        int langId = this.currentLangId();
        String language = currentLanguage();
        SearchKey key = new SearchKey(language, langId);
        if (this.searchCache.containsKey(key) && !firstOnly) {
            ArrayList results = new ArrayList();
            String lowerText = text.toLowerCase();
            // Empty text splits to {""}, which every string contains, so every cached topic comes
            // back with rank 1.
            String[] words = lowerText.split("\\s+");
            List cached = (List) this.searchCache.get(key);
            // A key that is present with a null value is treated as not cached.
            if (cached == null) {
                return this.runSearch(lowerText, key, false);
            }

            outer:
            for (TopicResult topic : (List<TopicResult>) cached) {
                String lowerTitle = topic.title.toLowerCase();
                for (String word : words) {
                    if (!lowerTitle.contains(word) && !topic.searchText.contains(word)) {
                        continue outer;
                    }
                }

                // Ranks are written on the cached TopicResult objects themselves, so each search
                // overwrites the rank of the shared rows.
                topic.rank = 3;
                if (lowerTitle.contains(lowerText)) {
                    topic.rank = 1;
                } else if (topic.searchText.contains(lowerText)) {
                    topic.rank = 2;
                }

                results.add(topic);
            }

            Collections.sort(results);
            return results;
        } else {
            return this.runSearch(text, key, firstOnly);
        }
    }

    /**
     * Reads every topic with an example longer than 10 characters in key.langId, ordered by title,
     * and keeps those that match all words. Column 7 is the constant 1, so readTopicItem skips its
     * count query. The example text in column 17 becomes searchText through
     * TextUtils2.toSearchText. For "for loop" and the title "For loop in Python", both words match
     * (rank 3), and then the whole phrase is found in the title, so the rank becomes 1.
     */
    public final ArrayList runSearch(String text, SearchKey key, boolean firstOnly) {
        ArrayList results = new ArrayList();
        int langId = key.langId;
        StringBuilder builder = new StringBuilder("select t1.id_topic, t1.id_topic_parent, t1.need_pay, t1.topic_");
        String language = key.language;
        builder.append(language).append(", \n  topic_lang.topic_").append(language).append(", t1.topic_en, topic_lang.topic_en, \n  1 [fieldList], example.example from topic t1 \nleft join example on \n  example.id_topic = t1.id_topic and \n  example.id_lang = ")
                .append(langId).append(" \nleft join topic_lang on \n  topic_lang.id_topic = t1.id_topic and \n  topic_lang.id_lang = ").append(langId)
                .append(" \n[leftJoinList]where (example.example is not null and LENGTH(example.example) > 10) order by t1.topic_");
        String query = fillJoinTemplate(FileNameUtils.appendAndBuild(builder, language, "\n"), language) + "\n";
        if (firstOnly) {
            query = FileNameUtils.concat(query, "LIMIT 1");
        }

        String lowerText = text.toLowerCase();
        String[] words = lowerText.split("\\s+");
        ArrayList allTopics = new ArrayList();
        Cursor cursor = this.getDatabase().rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TopicResult topic = this.readTopicItem(cursor);
            String lowerTitle = topic.title.toLowerCase();
            String searchText = TextUtils2.toSearchText(TextUtils2.clean(cursor.getString(17))).toLowerCase();
            topic.searchText = searchText;
            allTopics.add(topic);
            int index = 0;

            // Rank becomes 3 only after every word has matched. An earlier mismatch leaves the
            // rank as it was, and the row stays out of the results.
            while (true) {
                if (index >= words.length) {
                    topic.rank = 3;
                    break;
                }

                String word = words[index];
                if (!lowerTitle.contains(word) && !searchText.contains(word)) {
                    break;
                }

                ++index;
            }

            if (topic.rank == 3) {
                if (lowerTitle.contains(lowerText)) {
                    topic.rank = 1;
                } else if (searchText.contains(lowerText)) {
                    topic.rank = 2;
                }

                results.add(topic);
            }

            cursor.moveToNext();
        }

        cursor.close();
        // A full read caches all rows, not just the matches; a first-only read caches nothing.
        if (!firstOnly) this.searchCache.put(key, allTopics);
        Collections.sort(results);
        return results;
    }
}
