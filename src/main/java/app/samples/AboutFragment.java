/*
 * About-screen page that lists the billing products. It creates billing if needed, takes the
 * product list from PurchaseManager and shows it through a ListAdapter in the shared list layout.
 * It also registers itself on the AboutActivity so that the activity can reach it.
 */
package app.samples;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.App;

import java.util.ArrayList;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * The products page of the About screen.
 */
public final class AboutFragment extends Fragment {

    public ArrayList products;
    public ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        App.initBilling();
        // The same list object as App.purchases.products, not a copy, so the rows follow whatever
        // that list holds.
        products = App.purchases.products;
        adapter = new ListAdapter(this);
        View root = inflater.inflate(R.layout.samples_list, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        ((AboutActivity) requireActivity()).fragment = this;
        return root;
    }
}
