/*
 * Pairs a source name with its LanguageMode and DictionaryDatabase config. It also holds a mutable
 * TopicDatabase field, which the constructor leaves null.
 */
package app.topics;

import app.billing.LanguageMode;

import app.update.DictionaryDatabase;

public final class DatabaseSource {
    public final String name;
    public final LanguageMode sourceType;
    public final DictionaryDatabase config;
    public TopicDatabase database;

    public DatabaseSource(String name, LanguageMode sourceType, DictionaryDatabase config) {
        this.name = name;
        this.sourceType = sourceType;
        this.config = config;
        this.database = null;
    }
}
