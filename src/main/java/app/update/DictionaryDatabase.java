/*
 * Describes one dictionary database file by its name and language mode, with a TopicDatabase and a
 * loaded flag filled in later. Two shared static maps give each mode its version-check address and
 * its update-archive address.
 */
package app.update;

import app.billing.LanguageMode;
import app.topics.TopicDatabase;
import app.util.FileNameUtils;

public final class DictionaryDatabase {

    public static final UpdateUrls versionUrls;
    public static final UpdateUrls updateUrls;

    public TopicDatabase database;
    public final String fileName;
    public final LanguageMode dbType;

    static {
        versionUrls = new UpdateUrls(0);
        updateUrls = new UpdateUrls(1);
    }

    /**
     * The prefix is combined with "data" and the ".sqlite" extension through FileNameUtils.
     */
    public static String buildFileName(String prefix) {
        return FileNameUtils.build("data", prefix, ".sqlite");
    }

    public static int counter = 0;
    public boolean loaded = false;

    public DictionaryDatabase(String fileName, LanguageMode dbType) {
        this.fileName = fileName;
        this.dbType = dbType;
    }
}
