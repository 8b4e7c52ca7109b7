/*
 * Row holder in the font list that selects a font when tapped. In the free version a bundled font
 * opens the premium dialog instead, and the selection stays as it was. A chosen font is stored on
 * the FontsActivity, and all rows are redrawn so the check mark moves.
 */
package app.samples;

import android.view.View;
import android.widget.CheckedTextView;

import app.billing.App;
import app.billing.FontSettings;
import app.list.ItemHolder;
import app.model.Font;

import ru.code_samples.obraztsov_develop.codesamples.FontsActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

public final class FontViewHolder extends ItemHolder implements View.OnClickListener {

    public final CheckedTextView nameView;
    /**
     * Set by ListAdapter when the row is bound, so it must be set before any click.
     */
    public Font item;
    public final FontsActivity activity;

    public FontViewHolder(FontsActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        itemView.setOnClickListener(this);
        nameView = itemView.findViewById(R.id.list_item);
    }

    @Override
    public final void onClick(View view) {
        if (item.bundled) {
            if (! App.isFullVersion()) {
                App.showDialog(App.context.getString(R.string.ask_premium), new DialogClickListener(0));
                return;
            }
        }

        this.activity.selectedFont = this.item;
        this.activity.adapter.updateItems(FontSettings.fonts.size());
    }
}
