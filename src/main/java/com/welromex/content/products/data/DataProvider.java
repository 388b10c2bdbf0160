/*
 * Turns the category tree cached on the application into BaseItem rows. getInitialItems wraps the
 * top level, getSubItems wraps one row's children, and isExpandable tells whether a row has any
 * children. Each call builds a new list and keeps nothing, so the rows follow whatever tree the
 * application holds at the time of the call.
 */
package com.welromex.content.products.data;

import com.welromex.content.products.ProductsCategories;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the product category tree from the categories cached on the application
 * (NailSpaApplication.mProductsCategories).
 */
public class DataProvider {

    /**
     * The top-level categories; empty while none are loaded.
     */
    public static List<BaseItem> getInitialItems() {
        ProductsCategories categories = NailSpaApplication.getInstance().mProductsCategories;
        // No tree is cached yet, so the caller gets an empty list rather than null.
        if (categories == null) {
            return new ArrayList<>();
        }
        return toItems(categories.data);
    }

    /**
     * For a leaf this returns an empty list, because toItems skips a null list.
     */
    public static List<BaseItem> getSubItems(BaseItem baseItem) {
        return toItems(baseItem.getCategory().childs);
    }

    public static boolean isExpandable(BaseItem baseItem) {
        List<ProductsCategories.Childs> childs = baseItem.getCategory().childs;
        // A null list counts as a leaf, the same as an empty one.
        return childs != null && !childs.isEmpty();
    }

    private static List<BaseItem> toItems(List<ProductsCategories.Childs> categories) {
        List<BaseItem> items = new ArrayList<>();
        if (categories != null) {
            for (ProductsCategories.Childs category : categories) {
                items.add(new BaseItem(category));
            }
        }
        return items;
    }
}
