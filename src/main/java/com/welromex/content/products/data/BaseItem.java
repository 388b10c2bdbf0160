package com.welromex.content.products.data;

import com.welromex.content.products.ProductsCategories;

/**
 * A row of the product category tree: one category, with the node it was made from so that its
 * sub-categories can be listed.
 */
public class BaseItem {
    public int id;
    private String mName;
    private ProductsCategories.Childs mCategory;

    public BaseItem(ProductsCategories.Childs category) {
        this.id = category.id;
        this.mName = category.name;
        this.mCategory = category;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    public ProductsCategories.Childs getCategory() {
        return mCategory;
    }
}
