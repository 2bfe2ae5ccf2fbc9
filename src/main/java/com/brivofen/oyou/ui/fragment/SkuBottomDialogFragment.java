/*
 * Bottom dialog for entering quantities of a product's SKUs, with one SkuFragment page per
 * SkuSale, a tab strip of colors with per-color counts, and an animated grand total. setData must
 * be called before the dialog is shown, since onCreateView reads the product, sale list and swipe
 * parameters. When a page reports a change, the dialog updates the shared SkuSale list and the
 * tabs, then reloads the total from the local database through loadSumNumber. It notifies
 * OnSkuSelectedListener after each total change and again on dismiss, after cancelling pending
 * loads. A single SKU without a color name hides the tab strip and animates the reported total
 * directly.
 */
package com.brivofen.oyou.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SwipeParameter;
import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.api.bean.store.Product;
import com.brivofen.api.bean.store.SkuColor;
import com.brivofen.core.ViewPagerAdapter;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.rx.SubscriptionManager;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.widget.WrapContentViewPager;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.NumberAnimTextView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 底部动画对话框
 */
public class SkuBottomDialogFragment extends DialogFragment {
    private Product product;
    public List<SkuSale> skuSales;
    private SwipeParameter swipeParameter;
    protected SubscriptionManager rxManager;
    private OnSkuSelectedListener skuSelectedListener;
    private View rootView;
    private NumberAnimTextView numberText;
    private RelativeLayout numberLayout;
    private SkuTabAdapter tabAdapter;
    /**
     * Index of the page currently shown; it is reported to the listener and receives the new total
     * in multi-SKU mode.
     */
    private int currentIndex;
    private boolean singleSkuMode;

    /**
     * The work is wrapped in Observable.just so it runs on the schedulers from applySchedulers.
     * The subscription is added to rxManager so that onDismiss can cancel it.
     */
    private void loadSumNumber(){
        rxManager.add(Observable.just("sumProSku")
            .map(new Func1<String, ProSkuTotal>() {
                @Override
                public ProSkuTotal call(String s) {
                    // Uses product.skuColors if non-empty; otherwise parses skuColorsJson and
                    // caches the result on the product; if the JSON is empty too, the result is
                    // null and becomes an empty list.
                    List<SkuColor> skuColors = ListUtils.isEmpty(product.skuColors)?(StringUtils.isEmpty(product.skuColorsJson)?null:(product.skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class))):product.skuColors;
                    if(ListUtils.isEmpty(skuColors)) skuColors = new ArrayList<>();
                    product.hasSkuColor = skuColors.size() > 0;

                    // The total is looked up by store id, user id and product id; singlePro is the
                    // inverse of hasSkuColor.
                    ProSkuTotal proSkuTotal = DaoHelper.getInstance().getProSkuByProductId(swipeParameter.appMallStoreId, swipeParameter.appUserId, product.pid);
                    proSkuTotal.singlePro = !product.hasSkuColor;//当前商品是否是单sku数据
                    return proSkuTotal;
                }
            })
            .compose(RxSchedulers.applySchedulers())
            .subscribe(new ProgressSubscriber(getActivity()) {
                @Override
                protected void _onNext(Object o, int id) {
                    updateSumNumber((ProSkuTotal) o, id);
                }

                @Override
                protected void _onError(String message) {

                }

                protected void updateSumNumber(ProSkuTotal parent, int id){
                    numberText.setDuration(500);
                    // Animates from the text currently shown to the new sum, with a duration of
                    // 500.
                    numberText.animateNumber(numberText.getText().toString(), NumericFormat.formatDouble(parent.sumNumber));
                }
            })
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Created here because loadSumNumber, called at the end of this method, and onDismiss both
        // use it.
        rxManager = new SubscriptionManager();
        // The window is anchored to the bottom, full width and content height, so it appears as a
        // bottom sheet.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);//可设置dialog的位置
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        rootView = inflater.inflate(R.layout.bottom_dialog_fragment_sku, null);

        WrapContentViewPager viewPager = (WrapContentViewPager)rootView.findViewById(R.id.viewPager);
        numberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_number);
        numberText = (NumberAnimTextView) rootView.findViewById(R.id.tv_number);
        TextView prefixText = (TextView) rootView.findViewById(R.id.tv_prefix);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // The unit defaults to the "part" string; when specMap exists it is replaced by its Unit
        // entry, which may be missing and then shows nothing. A Unit value of kg gives the
        // sum_number text followed by "(kg):".
        String unitText = getString(R.string.part);
        if(swipeParameter.specMap != null){
            unitText = swipeParameter.specMap.get(PackUnit.Unit.getLabel());
        }
        unitText =  StringUtils.isEmpty(unitText) ? "" : "("+unitText+")";
        String prefixStr = getString(R.string.sum_number);
        prefixText.setText(prefixStr + unitText+":");

        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // Each page gets its index i, so its callbacks can report which SkuSale changed.
        for (int i = 0; i < skuSales.size(); i++) {
            SkuSale skuSale = skuSales.get(i);
            titles.add(skuSale.colorName);
            SkuFragment skuFragment = SkuFragment.newInstance(i, product, skuSale, swipeParameter);
            skuFragment.setListener(new SkuFragment.OnSkuChangeListener() {
                @Override
                public void onSkuNumberChanged(int position, double number) {
                    // Mutates the SkuSale in the list shared with tabAdapter, so the notify call
                    // refreshes that tab's count badge.
                    SkuSale skuSale = skuSales.get(position);
                    skuSale.number = number;
                    tabAdapter.notifyDataSetChanged();
                }

                @Override
                public void onProSkuTotalChanged(int position, Product product, ProSkuTotal skuTotal) {
                    // In single-SKU mode the reported total is shown directly. Otherwise it is
                    // stored on the current tab's entry and the grand total is reloaded from the
                    // database. The listener is notified in both cases.
                    double sumNumber = skuTotal.sumNumber;
                    if(singleSkuMode) {
                        numberText.setDuration(500);
                        numberText.animateNumber(numberText.getText().toString(), NumericFormat.formatDouble(sumNumber));
                    }else{
                        skuSales.get(currentIndex).number = sumNumber;
                        tabAdapter.notifyDataSetChanged();
                        loadSumNumber();
                    }
                    if (skuSelectedListener != null) {
                        skuSelectedListener.onSkuSelected(currentIndex, SkuBottomDialogFragment.this.product);
                    }
                }
            });
            fragments.add(skuFragment);
        }
        // Keeping as many offscreen pages as there are SKUs keeps every SkuFragment alive while
        // switching tabs.
        viewPager.setOffscreenPageLimit(titles.size());
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(titles, fragments, getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        tabAdapter = new SkuTabAdapter(getActivity(), skuSales);
        recyclerView.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page changes move the tab highlight and scroll the strip. Tab clicks set the
                // pager page, which fires this callback, so both directions stay in sync.
                currentIndex = i;
                tabAdapter.setSelectedIndex(i);
                recyclerView.smoothScrollToPosition(i);
            }
        });
        tabAdapter.setOnItemClickListener(new OnSkuItemClickListener() {
            @Override
            public void onItemClick(int position, SkuSale skuSale) {
                viewPager.setCurrentItem(position);
            }
        });

        //单sku模式无需显示颜色标签
        if(skuSales.size() == 1 && StringUtils.isEmpty(skuSales.get(0).colorName)){
            singleSkuMode = true;
            recyclerView.setVisibility(View.GONE);
        }
        loadSumNumber();
        return rootView;
    }

    /**
     * The list is held, not copied: the dialog writes counts into these SkuSale objects.
     */
    public void setData(Product product, List<SkuSale> skuSales, SwipeParameter swipeParameter){
        this.product = product;
        this.skuSales = skuSales;
        this.swipeParameter = swipeParameter;
    }

    public void setOnSkuSelectedListener(OnSkuSelectedListener skuSelectedListener) {
        this.skuSelectedListener = skuSelectedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so it applies when the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomDialogFragmentStyle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Pending loads are cancelled before the listener gets the final page index and product.
        rxManager.unregisterAll();
        super.onDismiss(dialog);
        if(skuSelectedListener != null){
            skuSelectedListener.onSkuSelected(currentIndex, product);
        }
    }

    public interface OnSkuSelectedListener {
        void onSkuSelected(int selectedPosition, Product product);
    }

    interface OnSkuItemClickListener{
        void onItemClick(int position, SkuSale skuSale);
    }

    /**
     * Tab strip adapter over the same SkuSale list as the dialog, highlighting the tab at
     * selectedIndex.
     */
    class SkuTabAdapter extends RecyclerView.Adapter<SkuTabAdapter.SkuTabViewHolder>{
        private List<SkuSale> skuSales;
        private OnSkuItemClickListener itemClickListener;
        private Context context;
        private int selectedIndex;
        public SkuTabAdapter(Context context, List<SkuSale> skuSales) {
            this.skuSales = skuSales;
            this.context = context;
        }

        @Override
        public SkuTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
            SkuTabViewHolder tabViewHolder = new SkuTabViewHolder(rootView);
            return tabViewHolder;
        }

        public void setOnItemClickListener(OnSkuItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(SkuTabViewHolder holder, int position) {
            final int pos = position;
            final SkuSale skuSale = skuSales.get(position);
            // The count badge shows only for counts above zero; zero or negative hides it.
            if(skuSale.number > 0) {
                holder.numberText.setText(NumericFormat.formatDouble(skuSale.number));
                holder.numberText.setVisibility(View.VISIBLE);
            }else{
                holder.numberText.setVisibility(View.GONE);
            }
            holder.nameText.setText(skuSale.colorName);
            // The selected tab gets blue text on white; the others get the normal text color on
            // the press color.
            holder.nameText.setTextColor(context.getResources().getColor(selectedIndex == position?R.color.kBlueColor:R.color.textColor));
            // An empty bgColor uses a default drawable; otherwise Color.parseColor reads it and
            // throws IllegalArgumentException on text it cannot parse.
            if(StringUtils.isEmpty(skuSale.bgColor)) {
                holder.colorImage.setBackground(SkuBottomDialogFragment.this.getResources().getDrawable(R.drawable.bg_store2));
            }else{
                holder.colorImage.setBackgroundColor(Color.parseColor(skuSale.bgColor));
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) itemClickListener.onItemClick(pos, skuSale);
                }
            });
            holder.rootView.setBackgroundColor(context.getResources().getColor(selectedIndex == position?R.color.white:R.color.pressColor));
        }

        @Override
        public int getItemCount() {
            return skuSales.size();
        }

        class SkuTabViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView nameText;
            TextView numberText;
            ImageView colorImage;
            public SkuTabViewHolder(View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.root);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                numberText = (TextView) itemView.findViewById(R.id.tv_number);
                colorImage = (ImageView) itemView.findViewById(R.id.iv_bgColor);
            }
        }

        /**
         * Rebinds all rows so both the previous and the new selected tab are restyled.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }
}
