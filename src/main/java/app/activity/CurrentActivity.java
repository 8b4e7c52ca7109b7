/*
 * Base activity for the screens. Both onCreate and onResume store the activity in
 * App.currentActivity, so dialogs and the purchase flow, which read that field, attach to the
 * screen that came to the front last. Subclasses call showList to fill the shared list layout with
 * a title and their adapter.
 */
package app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.App;

import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * Keeps App.currentActivity on the screen in front, for dialogs and billing.
 */
public class CurrentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.currentActivity = this;
    }

    /**
     * Shows a screen that is one list: its title and the adapter's rows.
     */
    protected void showList(int titleId, RecyclerView.Adapter adapter) {
        setContentView(R.layout.samples_list);
        setTitle(titleId);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here because coming back from another screen does not run onCreate.
        App.currentActivity = this;
    }
}
