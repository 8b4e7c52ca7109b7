/*
 * Adapter base whose subclasses build holders from the RecyclerView itself: the final override
 * casts the parent for them, and updateItems rebinds a range of rows in place.
 */
package app.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

    public abstract ItemHolder onCreateViewHolder(RecyclerView parent);

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder((RecyclerView) parent);
    }

    /**
     * Redraws the first count rows.
     */
    public void updateItems(int count) {
        notifyItemRangeChanged(0, count);
    }
}
