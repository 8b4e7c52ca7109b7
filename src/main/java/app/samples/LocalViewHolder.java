/*
 * Row holder for one interface locale. A tap makes it the activity's selection, stores its code
 * under "localKey" and in App.currentLocale, applies the locale and redraws every row.
 */
package app.samples;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckedTextView;

import app.billing.App;
import app.billing.AppPrefs;
import app.list.ItemHolder;
import app.model.LocalInfo;

import ru.code_samples.obraztsov_develop.codesamples.LocalsActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

public final class LocalViewHolder extends ItemHolder implements View.OnClickListener {

    public final CheckedTextView nameView;
    public LocalInfo locale;
    public final LocalsActivity activity;

    public LocalViewHolder(LocalsActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        itemView.setOnClickListener(this);
        nameView = itemView.findViewById(R.id.list_item);
    }

    @Override
    public void onClick(View view) {
        activity.selectedLocale = locale;
        SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
        editor.putString("localKey", locale.code);
        // apply saves in the background, so App.currentLocale is set in memory directly rather
        // than reread from preferences.
        editor.apply();
        App.currentLocale = locale.code;
        AppPrefs.applyLocale();
        // Rebinds all rows, since the previous selection changes as well.
        activity.adapter.updateItems(activity.locales.size());
    }
}
