package com.brivofen.oyou.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivofen.api.bean.order.SimpleUserOrder;
import com.brivofen.api.bean.order.UserOrderDetail;
import com.brivofen.api.bean.req.ReqUserOrder;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.oyou.ui.presenter.StoreListPresenter;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;

import rx.Observable;

public class OrderDetailsFragment extends BaseListFragment<StoreListPresenter, UserOrderDetail> {
    private long orderId;
    private CategoryNameFormatter nameFormatter;
    private int titleMode;
    private SimpleUserOrder userOrder;

    /**
     * Read once in newInstance and decides which packing field getPackingUnit reads.
     */
    private PackUnit specType;
    private View headerView;
    /**
     * Taken from store prefs under "mallStoreId", with 0 when the key is absent; both the request
     * and the product lookup use it.
     */
    private long storeId;

    public static OrderDetailsFragment newInstance(SimpleUserOrder userOrder, long orderId) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.orderId = orderId;
        fragment.userOrder = userOrder;
        // Spec type, store id and title mode are read once here, so a later change to these app
        // settings does not reach a fragment that already exists.
        fragment.specType = KFTApplication.getInstance().getAppDefSaleSpecType();
        fragment.storeId = KFTApplication.getInstance().getAppStorePrefs().getLong("mallStoreId", 0);
        fragment.nameFormatter = new CategoryNameFormatter();
        fragment.titleMode = KFTApplication.getInstance().getShowTitleMode();
        return fragment;
    }

    // Units per package for the default sale spec type; never 0
    private double getPackingUnit(Product product){
        if (product == null)
            return 1;
        // Starts at 1, so a spec type other than Box, BigBag or Bag uses a package size of one.
        double pack = 1;
        if (specType == PackUnit.Box)
            pack = product.packingBox;
        else if (specType == PackUnit.BigBag)
            pack = product.packingBigBag;
        else if (specType == PackUnit.Bag)
            pack = product.packingBag;
        // Mapping 0 to 1 keeps the division in bindItem finite.
        pack = pack == 0? 1: pack;
        return pack;
    }

    @Override
    protected void onItemClick(View view, int position) {

    }

    @Override
    protected void bindItem(BaseViewHolder holder, UserOrderDetail item, int position) {
        // Null when the product is not in the local database for this store. In that case the row
        // keeps the placeholder image and blank texts, but the price and counts are still shown.
        Product product = ProductDbHelper.getInstance().findProduct(item.productId, storeId);
        final ImageView imageView = (ImageView) holder.findView(R.id.iv);
        // The placeholder is set before any load, so a recycled row does not keep the previous
        // product's image while Glide loads or when no product is found.
        imageView.setImageResource(R.mipmap.placeholder_pro);
        if (product != null) {
            holder.setText2(R.id.tv_name, nameFormatter.format(product, titleMode))
                    .setText2(R.id.tv_product_number, product.productNumber);
            Glide.with(getActivity())
                    .load(product.imageUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(getActivity(), 5)})
                    .placeholder(R.mipmap.placeholder_pro).error(R.mipmap.placeholder_pro)
                    .into(imageView);
        } else {
            // Clears the name and product number left from a previously bound product.
            holder.setText2(R.id.tv_name, "")
                    .setText2(R.id.tv_product_number, "");
        }
        double pack = getPackingUnit(product);
        // The cast truncates. For example, 25 units with a pack of 12 gives 25 / 12 = 2.08, so the
        // row shows 2 and x12, and the leftover unit is not displayed.
        int spCount = (int) (item.number / pack);
        // The currency comes from the order passed to newInstance, not from the line item.
        holder.setText2(R.id.tv_unitPrice, NumericFormat.formatDouble(item.soPrice) + userOrder.currencyName);
        holder.setText2(R.id.tv_spNumber, spCount + "")
                .setText2(R.id.tv_specNumber, "x" + NumericFormat.formatDouble(pack));
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_order_detail;
    }

    @Override
    protected Observable createRequest() {
        presenter.setDataType(4);
        ReqUserOrder req = new ReqUserOrder();
        req.appUserOrderId = orderId;
        // The order's products are saved under the store that bindItem looks them up in.
        req.appMallStoreId = storeId;
        req.limit = 50;
        // The offset grows by 50 per page: page 0 starts at 0 and page 2 starts at 100.
        req.offset = pageNumber * req.limit;
        return presenter.getUserOrder(req);
    }

    @Override
    protected void initLayoutManager() {
        // The header is added only here, so setHeaderView has to be called before this runs for
        // the header to appear.
        super.initLayoutManager();
        if (headerView != null) {
            getRecyclerView().addHeaderView(headerView);
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }
}
