package com.welromex.content.ui.saigontaste.newui.booking;

import com.welromex.content.object.Service;

/**
 * Told when the quantity of a product row is raised or lowered; position is the row in the list
 * the adapter shows.
 */
public interface OnQtyChange {
    void onAddProduct(Service product, int position);

    void onRemoveProduct(Service product, int position);
}
