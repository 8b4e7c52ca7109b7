/*
 * Shows the samples list for the current parent topic in a RecyclerView. It reloads when the
 * language, parent topic, theme or locale changes, or when a new search query is set. onCreate
 * takes a snapshot of those four values; refresh compares it with the current values, starts a
 * background ExampleLoadTask on the ExampleLoader adapter only while the adapter's loading flag is
 * false, and then stores a new snapshot. On resume it can jump straight to a pending topic,
 * opening MainActivity either on its examples or as a list.
 */
package app.samples;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.App;
import app.billing.AppPrefs;
import app.topics.DataRepository;
import app.topics.TopicDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import ru.code_samples.obraztsov_develop.codesamples.MainActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * Example of samples list
 */
public class ExampleListFragment extends Fragment implements ExampleListHost {

    public static final int DEFAULT_FLAG = 0;

    public ExampleLoader adapter;
    public RelativeLayout container;

    /**
     * Optional second host, which gets refresh(false) after each reload of this list.
     */
    public ExampleListHost listener;
    /**
     * Parent topic whose list is shown; it stays -1 until a topic database exists.
     */
    public int selectedId = -1;
    /**
     * lastId, lastLang, lastDarkTheme and lastLocale hold the state the list was last loaded for,
     * and refresh reloads when any of them differs.
     */
    public int lastId = -1;
    public int lastLang = -1;
    public boolean lastDarkTheme = false;
    public String lastLocale = "";
    public String query = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TopicDatabase topicDatabase = DataRepository.getTopicDatabase();
        // Without a topic database the snapshot keeps its default values.
        if (topicDatabase != null) {
            selectedId = topicDatabase.parentTopicId;
            lastId = selectedId;
            lastLang = App.currentLanguageId;
            lastDarkTheme = AppPrefs.getDarkThemeSetting();
            lastLocale = AppPrefs.resolveLocale();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.samples_list, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        ArrayList examples = new ArrayList();
        adapter = new ExampleLoader(this, examples);
        recyclerView.setAdapter(adapter);

        // Touches on the root view go to HostScreen, together with this fragment and its activity.
        root.setOnTouchListener(new HostScreen(this, requireActivity()));
        return root;
    }

    @Override
    public final void refresh(boolean all) {
        // There is no adapter before onCreateView, so calls made then are ignored.
        if (adapter == null) return;

        // Reloads when forced or when any snapshot value differs. For example, switching the app
        // language changes currentLanguageId and triggers a reload even when all is false.
        if (all || lastLang != App.currentLanguageId || lastId != DataRepository.getTopicDatabase().parentTopicId ||
                lastDarkTheme != AppPrefs.getDarkThemeSetting() || ! lastLocale.equals(AppPrefs.resolveLocale())) {
            TopicDatabase tdao = DataRepository.getTopicDatabase();
            selectedId = tdao.parentTopicId;
            // The request time is stamped even when a load is already running, and a new task
            // starts only when loading is false.
            adapter.lastRequest = new Date();
            if (! adapter.loading) {
                adapter.loading = true;
                new ExampleLoadTask(adapter).execute();
            }
            // The snapshot is updated after the load is requested, whether or not a new task was
            // launched.
            if (listener != null) listener.refresh(false);
            lastLang = App.currentLanguageId;
            lastId = selectedId;
            lastDarkTheme = AppPrefs.getDarkThemeSetting();
            lastLocale = AppPrefs.resolveLocale();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences prefs = AppPrefs.getPrefs();
        // Jumping to a pending topic only happens when the showLastPageKey preference is on; it
        // defaults to false.
        boolean showLastPage = prefs.getBoolean("showLastPageKey", false);
        if (! showLastPage) return;

        Collection<Integer> pendingIds = DataRepository.pendingTopicIds;
        if (pendingIds != null && ! pendingIds.isEmpty()) {

            // Takes one pending id per resume, so any further ids stay queued for later resumes.
            Integer topicId = DataRepository.pendingTopicIds.poll();
            TopicDatabase tdao = DataRepository.getTopicDatabase();
            if (tdao != null && topicId != null) {
                // Counts the topic's examples in the current language whose text is longer than
                // five characters; the ids are joined into the SQL as numbers.
                String topicsQuery = "select count(*) from example where " +
                        "  example.id_topic = " + topicId + " and " +
                        "  example.id_lang = " + tdao.currentLangId() + " and " +
                        "  LENGTH(example.example) > 5";

                Cursor cur = tdao.getDatabase().rawQuery(topicsQuery, null);
                // count(*) always returns exactly one row, so the cursor has a first row to read.
                cur.moveToFirst();
                boolean example = cur.getInt(0) > 0;
                cur.close();

                // A topic with examples becomes the current topic and opens in example mode;
                // otherwise it becomes the parent topic and opens as a list.
                if (example) {
                    tdao.topicId = topicId;
                } else {
                    tdao.parentTopicId = topicId;
                }

                openMainActivity(example, false);
            }
        }
    }

    /**
     * Starts MainActivity; ACTIVITY_INFO tells it whether to show an example, and NEED_PAY is
     * passed through unchanged.
     */
    public final void openMainActivity(boolean example, boolean needPay) {
        Intent i = new Intent(requireContext(), MainActivity.class);
        i.putExtra("ACTIVITY_INFO", example);
        i.putExtra("NEED_PAY", needPay);
        requireActivity().startActivity(i);
    }

    @Override
    public final void setQuery(String query) {
        this.query = query;
        // Uses the same single-load guard as refresh, and the query is stored before any task
        // starts.
        adapter.lastRequest = new Date();
        if (! adapter.loading) {
            adapter.loading = true;
            new ExampleLoadTask(adapter).execute();
        }
    }

    @Override
    public final int getSelectedId() {
        return selectedId;
    }

}
