/*
 * Lists fonts through ListAdapter, starting from the font AppPrefs reports as current. Each time
 * the screen pauses, it writes the name of selectedFont to the "fontName" preference.
 */
package ru.code_samples.obraztsov_develop.codesamples;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.activity.CurrentActivity;
import app.billing.AppPrefs;
import app.model.Font;
import app.samples.ListAdapter;

/**
 * The fonts of the example page; the chosen one is saved when the screen leaves.
 */
public class FontsActivity extends CurrentActivity {

    public Font selectedFont;
    public ListAdapter adapter;
    public boolean checkEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedFont = AppPrefs.getCurrentFont();
        adapter = new ListAdapter(this);
        showList(R.string.fonts, adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
        // selectedFont is read without a null check, so it must be set before the first pause.
        // apply writes the preference in the background.
        editor.putString("fontName", selectedFont.name);
        editor.apply();
    }
}
