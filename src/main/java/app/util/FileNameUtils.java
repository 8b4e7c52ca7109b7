/*
 * Static helpers that join strings with +, so a null argument becomes the text "null".
 * appendAndBuild also leaves both pieces appended to the caller's builder.
 */
package app.util;

/**
 * Plain string joins for file names, preference keys and SQL text.
 */
public final class FileNameUtils {

    public static String keyFor(String prefix, int index) {
        return prefix + index;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String build(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
