package com.brivofen.oyou.ui;

import com.brivofen.oyou.ui.adapter.ProductsAdapter;

/**
 * Holds the SwipeProductActivity it was created for; the reference never changes.
 */
final class ProductItemListener implements ProductsAdapter.ProductChangeListener {
  private final SwipeProductActivity activity;

  ProductItemListener(SwipeProductActivity activity) {
    this.activity = activity;
  }

}
