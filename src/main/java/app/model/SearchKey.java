/*
 * Value key made of a locale string and a language id. equals and hashCode use the same two
 * fields, so equal keys land on the same map entry; a null locale equals only another null.
 */
package app.model;

import java.util.Objects;

/**
 * The key of TopicDatabase's search cache: a locale and a language id.
 */
public final class SearchKey {
    public final String language;
    public final int langId;

    public SearchKey(String language, int langId) {
        this.language = language;
        this.langId = langId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchKey)) return false;
        SearchKey key = (SearchKey) o;
        return langId == key.langId && Objects.equals(language, key.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, langId);
    }
}
