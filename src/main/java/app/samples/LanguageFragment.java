/*
 * Languages page of the About screen. It loads the saved order and the ticked ids, shows them
 * through a ListAdapter and attaches an ItemTouchHelper for vertical drags. Each drag step swaps
 * two rows, saves the order and rereads the ticked list. Row holders change selectedIds directly
 * on tap.
 */
package app.samples;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;

import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * The languages page of the About screen: a tap ticks or unticks a language, a drag reorders them.
 */
public final class LanguageFragment extends Fragment {

    public ArrayList languages;
    public ArrayList selectedIds;
    public ListAdapter adapter;
    public RecyclerView recyclerView;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        languages = AppPrefs.getLanguageOrder();
        selectedIds = AppPrefs.getLanguageList();
        adapter = new ListAdapter(this);
        View root = inflater.inflate(R.layout.samples_list, container, false);
        recyclerView = root.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Drag directions are up and down; swipe directions are 0, so rows cannot be swiped away
        // and onSwiped stays empty.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                moveLanguage(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true tells the helper the move was applied, so it keeps reporting
                // steps as the row passes others.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return root;
    }

    /**
     * Saves the new order; the enabled list is saved in that order too.
     */
    public void moveLanguage(int from, int to) {
        // The swap and notifyItemMoved keep the list and the shown rows in the same order for each
        // drag step.
        Collections.swap(languages, from, to);
        adapter.notifyItemMoved(from, to);
        AppPrefs.saveLanguageOrder(languages);
        // Reread rather than edited here, because saving the order also saves the ticked ids in
        // that order.
        selectedIds = AppPrefs.getLanguageList();
    }
}
