/*
 * Plain data row of a dictionary entry: the language id, its texts, a link and three kind flags.
 */
package app.model;

/**
 * One dictionary row: the keyword and, for "name|qualifier" keys, the qualifier as description.
 */
public final class DictionaryEntry {
    public int langId;
    public String keyword;
    public String description;
    public String directLink;
    public boolean isFunc;
    public boolean isAttr;
    public boolean isObject;
}
