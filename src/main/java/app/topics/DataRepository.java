/*
 * Holds the single shared topic database, a thread-safe queue of topic ids waiting to be reopened,
 * and a volatile loading flag. Every accessor goes through getTopicDatabase, so whichever caller
 * comes first builds the database and every later caller shares that one object. Setting the field
 * back to null makes the next call build a fresh one.
 */
package app.topics;

import app.billing.App;
import app.update.DictionaryDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The one topic database of the app, and the topics waiting to be reopened.
 */
public final class DataRepository {
    public static final Queue<Integer> pendingTopicIds = new ConcurrentLinkedQueue<>();
    public static TopicDatabase topicDatabase;
    public static volatile boolean loading = false;

    /**
     * langOffset 1 makes currentLangId() the global App.currentLanguageId.
     */
    public static TopicDatabase getTopicDatabase() {
        if (topicDatabase == null) {
            topicDatabase = new TopicDatabase(App.context, DictionaryDatabase.buildFileName(""), App.getLanguageMode());
            topicDatabase.langOffset = 1;
        }
        return topicDatabase;
    }

    public static ArrayList getLanguages() {
        return (ArrayList) getTopicDatabase().loadLanguages();
    }

    public static List getLocalInfos() {
        return getTopicDatabase().loadLocals();
    }

    public static boolean isBusy() {
        return loading;
    }
}
