/*
 * Row holder for one language on the languages page. A tap on a ready language adds or removes its
 * id in the fragment's selectedIds, saves that list and redraws every row so the ticks follow.
 */
package app.samples;

import android.view.View;
import android.widget.CheckedTextView;

import app.billing.AppPrefs;
import app.billing.PurchaseManager;
import app.list.ItemHolder;
import app.model.Language;

import ru.code_samples.obraztsov_develop.codesamples.R;

public final class LanguageViewHolder extends ItemHolder implements View.OnClickListener {

    public final CheckedTextView nameView;
    public Language language;
    public final LanguageFragment fragment;
    public boolean checkEnabled = true;

    public LanguageViewHolder(LanguageFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        itemView.setOnClickListener(this);
        nameView = itemView.findViewById(R.id.list_item);
    }

    /**
     * A language that is not ready shows its hint. The last ticked language stays ticked, since the
     * tabs need one.
     */
    @Override
    public void onClick(View view) {
        if (!language.isReady) {
            PurchaseManager.showLanguageHint(language.id);
            return;
        }
        // Boxed so that remove takes the value; an int argument would select the remove-by-index
        // overload.
        Integer id = language.id;
        if (fragment.selectedIds.contains(id)) {
            // Returns before saving, so nothing is written and nothing is redrawn.
            if (fragment.selectedIds.size() == 1) return;
            fragment.selectedIds.remove(id);
        } else {
            fragment.selectedIds.add(id);
        }
        AppPrefs.saveLanguageList(fragment.selectedIds);
        fragment.adapter.updateItems(fragment.languages.size());
    }
}
