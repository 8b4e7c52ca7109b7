/*
 * Row holder for the products list. It finds the title, description, price, expiry and switch
 * views once in the constructor. product is set later for the row's current item and is read by
 * ToggleListener on each switch change.
 */
package app.samples;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.list.ItemHolder;
import app.model.Product;

import ru.code_samples.obraztsov_develop.codesamples.R;

public final class ProductViewHolder extends ItemHolder {

    public Product product;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView priceView;
    public final TextView expiryView;
    public final SwitchCompat activeSwitch;

    public ProductViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        descriptionView = itemView.findViewById(R.id.description);
        priceView = itemView.findViewById(R.id.price);
        expiryView = itemView.findViewById(R.id.expiry);
        activeSwitch = itemView.findViewById(R.id.active_switch);
    }
}
