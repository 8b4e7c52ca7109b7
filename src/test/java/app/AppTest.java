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
import app.topics.DataRepository;

import java.util.ArrayList;
import java.util.List;

import ru.code_samples.obraztsov_develop.codesamples.MainActivity;

/**
 * Resets the app's static state for each test, runs the list loads in line, and reads screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetApp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first line of each row that a list shows.
     */
    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.text1);
            if (text == null) text = (TextView) list.getChildAt(i).findViewById(ru.code_samples.obraztsov_develop.codesamples.R.id.list_item);
            rows.add(text.getText().toString());
        }
        return rows;
    }
}
