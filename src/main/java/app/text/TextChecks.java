/*
 * Treats null, empty and whitespace-only text alike as blank.
 */
package app.text;

public final class TextChecks {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
