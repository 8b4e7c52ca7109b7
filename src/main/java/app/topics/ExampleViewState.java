/*
 * Holds one global switch, false until set, which hideMissingExample returns unchanged.
 */
package app.topics;

/**
 * Whether a topic without an example in the current language shows nothing instead of the empty
 * page.
 */
public final class ExampleViewState {
    public static boolean hideMissing = false;

    public static boolean hideMissingExample() {
        return hideMissing;
    }
}
