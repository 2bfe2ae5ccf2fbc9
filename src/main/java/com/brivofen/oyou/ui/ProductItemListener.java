package com.brivofen.oyou.ui;

import com.brivofen.oyou.ui.adapter.ProductsAdapter;

/**
 * Holds the SwipeProductDetailActivity1 it was created for; the reference never changes.
 */
final class ProductItemListener implements ProductsAdapter.ProductChangeListener {
  private final SwipeProductDetailActivity1 activity;

  ProductItemListener(SwipeProductDetailActivity1 activity) {
    this.activity = activity;
  }

}
