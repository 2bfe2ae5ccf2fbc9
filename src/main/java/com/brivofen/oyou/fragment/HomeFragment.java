/*
 * Builds a home screen whose product list carries a header holding an image banner and a category
 * grid. initViews wires a swipe-to-refresh and a load-more callback to ProductLoadTask, an
 * AsyncTask that builds seven Product objects after an 800 ms pause off the main thread and hands
 * them to showProducts on the main thread. The refresh path passes only the SwipeRefreshLayout and
 * the load-more path only the helper, so showProducts touches only the one it was given.
 */
package com.brivofen.oyou.fragment;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cncoderx.recyclerviewhelper.listener.d;
import com.cncoderx.recyclerviewhelper.utils.c;
import com.brivofen.api.bean.store.Category;
import com.brivofen.api.bean.store.Product;
import com.brivofen.core.BaseFragment;
import com.brivofen.core.util.DensityUtil;
import com.brivofen.core.widget.decoration.SpacesItemDecoration;
import com.brivofen.image.BannerImageLoader;
import com.brivofen.oyou.R;
import com.brivofen.oyou.adapter.ProductAdapter;
import com.brivofen.oyou.adapter.SimpleCategoryAdapter2;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    public static HomeFragment newInstance(){
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        // The product grid starts with nine empty Product objects, bound through ProductAdapter
        // with the item_simple_product layout.
        RecyclerView rvProduct = (RecyclerView) rootView.findViewById(R.id.rv_product);
        List<Product> products = new ArrayList<>();
        products.add(new Product());
        products.add(new Product());
        products.add(new Product());
        products.add(new Product());
        products.add(new Product());
        products.add(new Product());
        products.add(new Product());
        products.add(new Product());
        products.add(new Product());
        final ProductAdapter productAdapter = new ProductAdapter(R.layout.item_simple_product, products);
        com.cncoderx.recyclerviewhelper.a_2.a(rvProduct, productAdapter);
        rvProduct.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(getActivity(), 2.0F), 2));

        // The header is inflated against rvProduct without being attached, so it gets layout
        // params from the list; its click listener does nothing.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_home, rvProduct, false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        com.cncoderx.recyclerviewhelper.a_2.a(rvProduct, headerView);
        // Each load-more request starts a new ProductLoadTask that carries the helper and no
        // refresh layout.
        com.cncoderx.recyclerviewhelper.a_2.a(rvProduct, new d() {
            @Override
            public void a(RecyclerView recyclerView, c loadMoreHelper) {
                new ProductLoadTask(productAdapter, null, loadMoreHelper).execute();
            }
        });
        // A pull calls productAdapter.c() and then starts a task that stops the refresh indicator
        // when its results arrive.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                productAdapter.c();
                new ProductLoadTask(productAdapter, refreshLayout, null).execute();
            }
        });

        // 分类
        RecyclerView rvCategory = (RecyclerView) headerView.findViewById(R.id.rv_category);
        // The banner shows two local image resources through BannerImageLoader, and the header's
        // category grid gets seven empty Category objects.
        Banner banner = (Banner) headerView.findViewById(R.id.banner);
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.banner);
        images.add(R.mipmap.banner1);
        banner.c(5000).a(images).a(new BannerImageLoader()).a();
        List<Category> categories = new ArrayList<>();
        categories.add(new Category());
        categories.add(new Category());
        categories.add(new Category());
        categories.add(new Category());
        categories.add(new Category());
        categories.add(new Category());
        categories.add(new Category());
        rvCategory.setAdapter(new SimpleCategoryAdapter2(getActivity(), categories));
    }

    @Override
    protected void lazyLoadData() {

    }

    /**
     * The class is static, so the task holds only the adapter, refresh layout and helper it is
     * given, not the fragment.
     */
    static class ProductLoadTask extends AsyncTask<Integer, Void, List<Product>> {

        ProductAdapter adapter;
        SwipeRefreshLayout refreshLayout;
        c loadMoreHelper;

        public ProductLoadTask(ProductAdapter adapter, SwipeRefreshLayout refreshLayout, c loadMoreHelper) {
            this.adapter = adapter;
            this.refreshLayout = refreshLayout;
            this.loadMoreHelper = loadMoreHelper;
        }

        /**
         * Runs on the background thread through doInBackground. The 800 ms sleep delays the
         * result, and an interruption is printed and then ignored.
         */
        protected List<Product> loadProducts(Integer... args) {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            List<Product> products = new ArrayList<>();
            products.add(new Product());
            products.add(new Product());
            products.add(new Product());
            products.add(new Product());
            products.add(new Product());
            products.add(new Product());
            products.add(new Product());
            return products;
        }

        /**
         * Runs on the main thread through onPostExecute. It stops the refresh indicator if one was
         * given; an empty list calls the helper's B(), otherwise the products go to adapter.a and
         * then the helper's A().
         */
        protected void showProducts(List<Product> products) {
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            if (products.size() == 0) {
                if (loadMoreHelper != null)
                    loadMoreHelper.B();
            } else {
                adapter.a(products);
                if (loadMoreHelper != null)
                    loadMoreHelper.A();
            }
        }

        @Override
        protected List<Product> doInBackground(Integer... params) {
            return loadProducts(params);
        }

        @Override
        protected void onPostExecute(List<Product> products) {
            showProducts(products);
        }
    }
}
