/*
 * Base class for the Robolectric tests. resetApp clears the app's static state before every test
 * so earlier tests leave nothing behind. The helpers drive the real UI: they start the launcher
 * screen, follow the screen each click starts, click rows by their text and read back the shown
 * HTML. Helpers that trigger work call idle afterwards, so tasks queued on the main looper have
 * run before the test reads anything.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.view.View;
import android.widget.TextView;

import app.billing.App;
import app.billing.AppPrefs;
import app.billing.LanguageMode;
import app.billing.WordSearcher;
import app.samples.ExampleListFragment;
import app.samples.MainActivityHolder;
import app.topics.DataRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.code_samples.obraztsov_develop.codesamples.MainActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * Resets the app's static state for each test, runs the list loads in line, and reads screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetApp() {
        // AsyncTask work runs on the calling thread, so list loads finish inside the action that
        // starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Locale.setDefault(Locale.US);
        // A null field makes the next getTopicDatabase build a fresh database.
        DataRepository.topicDatabase = null;
        DataRepository.pendingTopicIds.clear();
        App.purchases = null;
        App.currentActivity = null;
        App.currentLanguageId = -1;
        App.currentLocale = "-";
        App.languageMode = LanguageMode.Universal;
        App.appMode = 0;
        App.lockedLanguageId = -1;
        AppPrefs.prefs = null;
        AppPrefs.viewedSamplesCache.clear();
        WordSearcher.lastKeyword = "";
    }

    public static MainActivity startMain() {
        // setup takes the activity through create, start and resume, and idle then runs the tasks
        // posted during that.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * The MainActivity that the given screen started last.
     */
    public static MainActivity next(android.app.Activity from) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next screen that was started.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens an example through the lists, as a reader would.
     */
    public static MainActivity openExample(String parent, String topic) {
        MainActivity root = startMain();
        click(list(root), parent);
        MainActivity topics = next(root);
        click(list(topics), topic);
        return next(topics);
    }

    public static RecyclerView list(MainActivity activity) {
        // Reads the list of whichever fragment is listHost; on an example screen that is the
        // side-panel list.
        return ((ExampleListFragment) activity.listHost).requireView().findViewById(R.id.recycler);
    }

    public static void click(RecyclerView list, String row) {
        // indexOf gives -1 for a label that is not shown, and getChildAt(-1) returns null, so a
        // wrong label fails with a null pointer.
        list.getChildAt(rows(list).indexOf(row)).performClick();
        idle();
    }

    /**
     * The HTML that the current page of an example screen shows.
     */
    public static String page(MainActivity activity) {
        // Page fragments are tagged "f" plus their position, so this finds the page now showing.
        MainActivityHolder holder = (MainActivityHolder) activity.getSupportFragmentManager()
                .findFragmentByTag("f" + activity.viewPager.getCurrentItem());
        return shadowOf(holder.exampleView).getLastLoadDataWithBaseURL().data;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first line of each row that a list shows.
     */
    public static List<String> rows(RecyclerView list) {
        // Measuring and laying out at 1080 by 4000 pixels makes the RecyclerView bind its rows,
        // and only rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(android.R.id.text1);
            // Row layouts differ, so the label is looked for under three ids in turn. A row with
            // none of them throws.
            if (text == null) text = row.findViewById(R.id.list_item);
            if (text == null) text = row.findViewById(R.id.title);
            rows.add(text.getText().toString());
        }
        return rows;
    }
}
