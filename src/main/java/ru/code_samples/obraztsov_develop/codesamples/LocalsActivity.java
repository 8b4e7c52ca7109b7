/*
 * Loads the locale list from the shared topic database, marks as selected the entry whose code
 * equals App.currentLocale, then shows the list through ListAdapter.
 */
package ru.code_samples.obraztsov_develop.codesamples;

import android.os.Bundle;

import app.activity.CurrentActivity;
import app.billing.App;
import app.model.LocalInfo;
import app.samples.ListAdapter;
import app.topics.DataRepository;

import java.util.List;

/**
 * The locales of the topic names and descriptions.
 */
public class LocalsActivity extends CurrentActivity {

    public List locales;
    public LocalInfo selectedLocale;
    public ListAdapter adapter;
    public boolean checkEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locales = DataRepository.getLocalInfos();
        // The loop does not stop at a match, so with duplicate codes the last one wins. When
        // nothing matches, selectedLocale stays null.
        for (LocalInfo localInfo : (List<LocalInfo>) locales)
            if (localInfo.code.equals(App.currentLocale))
                selectedLocale = localInfo;
        adapter = new ListAdapter(this);
        showList(R.string.locales, adapter);
    }
}
