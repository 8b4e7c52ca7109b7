/*
 * Plain mutable data for one language, with its counts, page and the TopicDatabase that serves it.
 */
package app.model;

import app.topics.TopicDatabase;

/**
 * A programming language row of the lang table, as TopicDatabase.loadLanguages reads it.
 */
public final class Language {
    public int id;
    public String name;
    public String shortName;
    public boolean isReady;
    public int samplesCount;
    public String page;
    public int freeCount;
    public TopicDatabase database;
}
