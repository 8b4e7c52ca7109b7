/*
 * Receives the text of the element under a tap in a WebView and passes it to WordSearcher.
 * WebTouchListener creates one or two callbacks per tap, and they share one AtomicBoolean. Each
 * callback skips its work once that flag is true, and the flag holds the last search result, so a
 * successful search stops a later callback for the same tap. The JavaScript result "null" means no
 * element text was found.
 */
package app.samples;

import android.webkit.ValueCallback;

import app.billing.WordSearcher;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class JsResultCallback implements ValueCallback<String> {

    public final AtomicBoolean done;
    public final WebTouchListener owner;
    public final double y;
    public final double x;
    public final boolean example;

    /**
     * Kind 0 still searches when nothing was found, using an empty word; any other kind, such as
     * 1, takes the default branch and does not search in that case.
     */
    public final int kind;

    public JsResultCallback(WebTouchListener owner, AtomicBoolean done, double x, double y, boolean example, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.done = done;
        this.x = x;
        this.y = y;
        this.example = example;
    }

    @Override
    @SuppressWarnings("UseOfSystemOutOrSystemErr")
    public final void onReceiveValue(String word) {
        MainActivityHolder mainActivityHolder = owner.owner;
        switch (kind) {
            default:
                if (! done.get()) {
                    System.out.println();
                    System.out.print("Point (" + x + ", " + y + "): ");

                    if (Objects.equals(word, "null")) {
                        System.out.println();
                        if (example) {
                            // An empty spot is reported to the holder only when it is in the
                            // example view.
                            mainActivityHolder.onEmptyExampleClick();
                        }
                    } else {
                        System.out.println(word);
                        WordSearcher wordSearcher = new WordSearcher(mainActivityHolder);
                        done.set(wordSearcher.search(word, example));
                    }
                }
                break;

            case 0:
                if (! done.get()) {
                    System.out.print("Point (" + x + ", " + y + "): ");

                    if (Objects.equals(word, "null")) {
                        System.out.println();
                        if (example) {
                            mainActivityHolder.onEmptyExampleClick();
                        }
                        word = "";
                    }

                    System.out.println(word);
                    WordSearcher wordSearcher = new WordSearcher(mainActivityHolder);
                    done.set(wordSearcher.search(word, example));
                }
                break;
        }
    }
}
