/*
 * Static text helpers: trimming and markup stripping, plus two HTML page builders. Both builders
 * start from head, which sets how pre text wraps, and both end by closing the body. The example
 * page wraps each identifier of the code in a span and escapes everything else, while descriptions
 * are inserted as given.
 */
package app.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the topic database and the HTML pages of the example and dictionary views.
 */
public final class TextUtils2 {

    /**
     * An identifier is a letter or underscore followed by letters, digits or underscores; "x1 =
     * foo_2" yields x1 and foo_2.
     */
    private static final Pattern WORD = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    public static String clean(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * The text without markup, its white space folded to single spaces.
     */
    public static String toSearchText(String text) {
        // Tags become spaces before folding, so "a<br>b" gives "a b" rather than "ab".
        return text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    public static String normalizeKeyword(String keyword) {
        return keyword.trim();
    }

    public static String buildArticleHtml(String description, String link) {
        StringBuilder page = new StringBuilder(head(true)).append("<div>").append(description).append("</div>");
        appendLink(page, link);
        return page.append("</body></html>").toString();
    }

    /**
     * One page: the description, the image, the code with each word in its own element (a tap
     * reads that element's innerHTML), the result and the links.
     */
    public static String buildExamplePage(String example, String result, String url, String imgUrl, String imgTitle,
                                          String startUrl, String description, boolean newLine, boolean showLineNumbers) {
        StringBuilder page = new StringBuilder(head(newLine));
        if (!description.isEmpty()) page.append("<div class=\"description\">").append(description).append("</div>");
        if (imgUrl != null && !imgUrl.isEmpty()) {
            page.append("<img src=\"").append(escape(imgUrl)).append("\" title=\"").append(escape(clean(imgTitle))).append("\">");
        }
        page.append("<pre class=\"code\">");
        // Limit -1 keeps trailing empty strings, so text ending in a newline still gets a last,
        // numbered empty line.
        String[] lines = example.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // A newline goes only between lines, so the output keeps the input's line count.
            if (i > 0) page.append('\n');
            // Numbers count from 1 and sit in their own span so the ln style greys them.
            if (showLineNumbers) page.append("<span class=\"ln\">").append(i + 1).append(" </span>");
            Matcher matcher = WORD.matcher(lines[i]);
            int end = 0;
            while (matcher.find()) {
                // The text between matches is escaped; the matched word needs no escaping because
                // it holds only letters, digits and underscores.
                page.append(escape(lines[i].substring(end, matcher.start())))
                        .append("<span>").append(matcher.group()).append("</span>");
                end = matcher.end();
            }
            // Escapes what follows the last word, or the whole line if it had none.
            page.append(escape(lines[i].substring(end)));
        }
        page.append("</pre>");
        if (!result.isEmpty()) page.append("<pre class=\"result\">").append(escape(result)).append("</pre>");
        // Adds the example link, then the start link; null or empty ones are skipped.
        for (String link : new String[]{url, startUrl}) appendLink(page, link);
        return page.append("</body></html>").toString();
    }

    private static void appendLink(StringBuilder page, String link) {
        if (link != null && !link.isEmpty()) {
            page.append("<p><a href=\"").append(escape(link)).append("\">").append(escape(link)).append("</a></p>");
        }
    }

    private static String head(boolean newLine) {
        return "<html><head><meta charset=\"utf-8\"><style>pre { white-space: " + (newLine ? "pre-wrap" : "pre")
                + "; } .ln { color: #888888; } .result { color: #2e7d32; }</style></head><body>";
    }

    private static String escape(String text) {
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
