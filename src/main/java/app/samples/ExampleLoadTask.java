/*
 * Background loader for ExampleLoader. It reads the fragment's query off the main thread, and on
 * completion it fills the adapter's rows. If a newer request arrived meanwhile, it starts one more
 * load. DataRepository.loading is true for the duration of the background read.
 */
package app.samples;

import android.os.AsyncTask;

import app.topics.DataRepository;
import app.topics.TopicDatabase;

import java.util.ArrayList;
import java.util.Date;

/**
 * Loads the rows of a topic list, or the search results while the fragment has a query.
 */
public final class ExampleLoadTask extends AsyncTask<Void, Void, ArrayList> {

    public final ExampleLoader adapter;
    public final Date started = new Date();

    public ExampleLoadTask(ExampleLoader adapter) {
        this.adapter = adapter;
    }

    @Override
    protected ArrayList doInBackground(Void... voids) {
        DataRepository.loading = true;
        try {
            TopicDatabase tdao = DataRepository.getTopicDatabase();
            String query = adapter.fragment.query;
            return query.isEmpty() ? tdao.loadTopics(false) : tdao.searchTopics(query, false);
        } finally {
            // Cleared in finally, so an exception during the query still resets the flag.
            DataRepository.loading = false;
        }
    }

    @Override
    protected void onPostExecute(ArrayList rows) {
        // Replaces the rows in place: items is final in the adapter, so it is cleared and refilled
        // instead of reassigned.
        adapter.items.clear();
        adapter.items.addAll(rows);
        adapter.notifyDataSetChanged();
        adapter.loading = false;
        // A request made while this task ran is served by one more load.
        if (adapter.lastRequest.after(started)) {
            adapter.loading = true;
            new ExampleLoadTask(adapter).execute();
        }
    }
}
