/*
 * Passes a layout resource and a collection of Product objects straight to the library's
 * ObjectAdapter, which manages the rows; this subclass only supplies the per-row hook a.
 */
package com.brivofen.oyou.adapter;

import com.cncoderx.recyclerviewhelper.adapter.BaseAdapter;
import com.cncoderx.recyclerviewhelper.adapter.ObjectAdapter;
import com.brivofen.api.bean.store.Product;

import java.util.Collection;

public class ProductAdapter extends ObjectAdapter<Product> {
    public ProductAdapter(int layoutResId, Collection<? extends Product> data) {
        super(layoutResId, data);
    }

    @Override
    public void a(BaseAdapter.BaseViewHolder holder, Product product, int position) {

    }
}
