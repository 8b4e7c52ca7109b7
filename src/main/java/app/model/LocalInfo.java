/*
 * Plain data: locale code, display name, RTL flag and ready flag.
 */
package app.model;

/**
 * A locale of the interface, as TopicDatabase.loadLocals reads it.
 */
public final class LocalInfo {
    public String code;
    public String name;
    public boolean rtl;
    public boolean isReady;
}
