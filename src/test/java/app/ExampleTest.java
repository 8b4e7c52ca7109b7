/*
 * Tests the example screen through real touches and clicks. Tapping a word looks up its help
 * article, pinching changes and saves the text zoom, swiping right closes the topic, and the
 * action buttons share, toggle the side panel, switch line wrapping and keep favourites. Each test
 * opens an example through the lists, then reads results from the web views, started intents,
 * preferences and toasts.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.billing.AppPrefs;
import app.samples.HostScreen;
import app.samples.MainActivityHolder;
import app.samples.WebTouchListener;

import java.util.Collections;

import ru.code_samples.obraztsov_develop.codesamples.MainActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * The dictionary, zoom and swipe, and the example's action controls.
 */
public class ExampleTest extends AppTest {

    public static MainActivityHolder holder(MainActivity activity) {
        // Gets the first page fragment, tagged f0, which is the example holder on these screens.
        return (MainActivityHolder) activity.getSupportFragmentManager().findFragmentByTag("f0");
    }

    public static MotionEvent touch(int action, float x, float y) {
        // Creates a one-finger event at (x, y) with the current uptime as event time and 0 as down
        // time.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /**
     * A tap on the example, and the word that the page reports under it.
     */
    public static void tap(MainActivityHolder holder, String word) {
        holder.exampleView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 40));
        holder.exampleView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 40));
        // The word reaches the code through the callback of the last evaluateJavascript call, as
        // the page's answer would.
        shadowOf(holder.exampleView).getLastEvaluatedJavascriptCallback().onReceiveValue(word);
        idle();
    }

    public static String article(MainActivityHolder holder) {
        // Returns the HTML last loaded into the article view, not the example view.
        return shadowOf(holder.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void tappedWordShowsItsArticleOrSaysNotFound() {
        MainActivityHolder holder = holder(openExample("Basics", "Variables"));
        // A known word shows the article panel, and helpTryKey reads 11 afterwards.
        tap(holder, "println");
        assertEquals(View.VISIBLE, holder.webView.getVisibility());
        assertTrue(article(holder).contains("PrintStream.html#println"));
        assertEquals(11, AppPrefs.getPrefs().getInt("helpTryKey", 12));

        // An unknown word toasts not found, and the string "null" hides the panel.
        tap(holder, "zzz");
        assertEquals(holder.getString(R.string.not_found), ShadowToast.getTextOfLatestToast());
        tap(holder, "null");
        assertEquals(View.GONE, holder.webView.getVisibility());
    }

    @Test
    public void qualifiedKeyIsFoundThroughTheExampleText() {
        MainActivityHolder holder = holder(openExample("Strings", "Concatenation"));
        // The test expects the article for length to be reached through a qualified key built from
        // the example's text.
        tap(holder, "length");
        assertTrue(article(holder).contains("The number of characters in the string."));
    }

    @Test
    @Config(qualifiers = "w320dp-h380dp")
    public void smallScreenWithoutPurchaseOpensTheLinkAndCountsDown() {
        // On a 320 by 380 dp screen the word opens as a view intent whose link holds the word. The
        // panel stays gone, and helpTryKey still counts down.
        MainActivity activity = openExample("Basics", "Variables");
        tap(holder(activity), "println");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().contains("println"));
        assertEquals(11, AppPrefs.getPrefs().getInt("helpTryKey", 12));
        assertEquals(View.GONE, holder(activity).webView.getVisibility());
    }

    @Test
    public void pinchZoomsTheTextAndKeepsTheScaleInItsRange() {
        MainActivityHolder holder = holder(openExample("Basics", "Variables"));
        WebTouchListener listener = new WebTouchListener(holder);
        // The first pinch sets a 100-pixel baseline, and the second, at 120 pixels, scales the
        // zoom by 120/100, so 100 percent becomes 120, which is saved as textScale.
        listener.onTouch(holder.exampleView, pinch(100));
        listener.onTouch(holder.exampleView, pinch(120));
        assertEquals(120, holder.exampleView.getSettings().getTextZoom());
        assertEquals(120, AppPrefs.getPrefs().getInt("textScale", 0));

        // With the saved scale at 280, a pinch from 120 to 240 pixels doubles it to 560, which is
        // clamped to the upper bound of 300.
        AppPrefs.getPrefs().edit().putInt("textScale", 280).apply();
        listener.onTouch(holder.exampleView, pinch(240));
        assertEquals(300, AppPrefs.getPrefs().getInt("textScale", 0));

        // A finger lifted after a move drops the baseline: the next pinch starts afresh.
        listener.onTouch(holder.exampleView, touch(MotionEvent.ACTION_DOWN, 10, 40));
        listener.onTouch(holder.exampleView, touch(MotionEvent.ACTION_UP, 100, 40));
        listener.onTouch(holder.exampleView, pinch(100));
        assertEquals(300, AppPrefs.getPrefs().getInt("textScale", 0));
    }

    public static MotionEvent pinch(float distance) {
        // Two pointers with ids 0 and 1 lie at y 0 and are distance pixels apart on x, sent
        // together as one move event.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[1].x = 10 + distance;
        // The remaining arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void longSwipeOrFlingToTheRightClosesTheTopic() {
        MainActivity example = openExample("Basics", "Variables");
        WebView view = holder(example).exampleView;
        // A 590-pixel drag to the right on the example finishes the screen.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 600, 40));
        assertTrue(example.isFinishing());

        MainActivity other = openExample("Basics", "Variables");
        // HostScreen gets a 290-pixel move in 40 ms, about 7250 pixels a second, with a null view.
        HostScreen host = new HostScreen(holder(other), other);
        long start = SystemClock.uptimeMillis();
        host.onTouch(null, MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 40, 0));
        host.onTouch(null, MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, 150, 40, 0));
        host.onTouch(null, MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, 300, 40, 0));
        assertTrue(other.isFinishing());
    }

    @Test
    public void actionsShareShowTheListWrapLinesAndKeepFavourites() {
        MainActivity example = openExample("Basics", "Variables");
        MainActivityHolder holder = holder(example);
        View root = holder.requireView();

        // Share starts a chooser whose EXTRA_INTENT is the share itself. Its subject is the topic
        // path, and its text holds the description, code, output and link, in that order.
        root.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(example).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Basics -> Variables", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("A variable holds a value under a name."));
        assertTrue(text.contains("int count = 10;\nString name = \"Ann\";\nSystem.out.println(name + count);\n"));
        assertTrue(text.contains("\nAnn10\n"));
        assertTrue(text.endsWith("variables.html"));

        View panel = example.findViewById(R.id.list_panel);
        // The panel button toggles the side list, whose first row is the opened topic.
        root.findViewById(R.id.panel_button).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(Collections.singletonList("Variables"), rows(list(example)).subList(0, 1));
        root.findViewById(R.id.panel_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Wrapping is saved as newLineKey, and the page reloads with pre-wrap white space.
        root.findViewById(R.id.new_line_button).performClick();
        assertTrue(AppPrefs.getPrefs().getBoolean("newLineKey", false));
        assertTrue(page(example).contains("white-space: pre-wrap"));
        assertEquals(holder.getString(R.string.new_line_on), ShadowToast.getTextOfLatestToast());

        // The favourite is stored in the best list for language 2 as the string "11", and a second
        // click removes it.
        root.findViewById(R.id.favourite).performClick();
        assertEquals(Collections.singleton("11"), AppPrefs.getBestList(2));
        assertEquals(R.drawable.ic_favourite, shadowOf(holder.favouriteIcon.getDrawable()).getCreatedFromResId());
        root.findViewById(R.id.favourite).performClick();
        assertTrue(AppPrefs.getBestList(2).isEmpty());
    }
}
