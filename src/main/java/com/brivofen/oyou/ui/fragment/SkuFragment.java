/*
 * Shows one SKU's cart quantity as up to four pack rows (box, big bag, bag, unit), each with plus
 * and minus buttons, and keeps the stored cart line in step with each tap. onCreateView looks up
 * the row views and hides every row, then loadCartRows fetches or creates the CartDetail, prices
 * it and shows only the rows that params enables at or above the default sale pack. bindSaleRow
 * wires each visible row so a tap changes the CartDetail through params.transfer, reprices it,
 * saves or deletes it, and then calls updateCartViews to redraw all rows and notify the listener.
 * product, sale and params are passed as plain fields by newInstance, since the argument Bundle
 * carries nothing, so they must be set before the view is created.
 */
package com.brivofen.oyou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.SwipeParameter;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.api.bean.store.Product;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.calc.SoundPlayer;

public class SkuFragment extends Fragment {

    private Product product;
    private SkuSale sale;
    private RelativeLayout boxLayout, bigBagLayout, bagLayout, unitLayout;
    private TextView boxNumberView, bigBagNumberView, bagNumberView, unitNumberView,
            boxSpecView, bigBagNumberSpecView, bagNumberSpecView, unitNumberSpecView;
    private ImageView boxPlusView, boxMinusView,
            bigBagPlusView, bigBagMinusView,
            bagPlusView, bagMinusView,
            unitPlusView, unitMinusView;
    private TextView boxNumberText, bigBagNumberText, bagNumberText, unitNumberText;
    /**
     * Supplies the feature flags, the pack converter (transfer), pricing settings and the pack
     * labels in specMap that every row and price calculation reads.
     */
    private SwipeParameter params;
    private OnSkuChangeListener listener;
    /**
     * Index echoed back in both listener callbacks so the host can tell which SKU page changed.
     */
    private int position;

    /**
     * The Bundle is attached but left empty; the four values go straight into fields on the new
     * instance.
     */
    public static SkuFragment newInstance(int position, Product product, SkuSale sale, SwipeParameter params) {
        Bundle args = new Bundle();
        SkuFragment fragment = new SkuFragment();

        fragment.setArguments(args);
        fragment.product = product;
        fragment.sale = sale;
        fragment.params = params;
        fragment.position = position;

        return fragment;
    }

    /**
     * number is the row's starting count to display, and packNumber is how many base units one
     * pack of this row holds, used only when carry is enabled. The CartDetail is read from sale
     * once here and captured by both click handlers, so loadCartRows must assign sale.cartDetail
     * before binding any row.
     */
    private void bindSaleRow(final PackUnit unit, final RelativeLayout layout, double number, final double packNumber, final SkuSale sale) {
        final CartDetail cartDetail = sale.cartDetail;

        ImageView plusView = (ImageView) layout.findViewById(R.id.iv_plus);
        final ImageView minusView = (ImageView) layout.findViewById(R.id.iv_minus);
        final TextView numberView = (TextView) layout.findViewById(R.id.tv_number);

        numberView.setText(NumericFormat.formatDouble(number));
        // INVISIBLE rather than GONE keeps the row's layout fixed while hiding the minus button
        // and count at zero.
        minusView.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
        numberView.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);

        plusView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundPlayer.playPackSound(unit);

                //  如果启用数量进位，则每次加上该单位包装对应的数量，否则由转换器按1个单位增加
                if (params.enableSaleNumberCarry) {
                    // Only the total is changed here; splitQuantity then spreads it back over box,
                    // big bag, bag and unit counts, so other rows can change too.
                    cartDetail.number = cartDetail.number + packNumber;
                    // Example with carry on and a box of 12: a total of 5 becomes 17, and
                    // splitQuantity then sets the per-pack counts from 17.
                    params.transfer.splitQuantity(cartDetail, product, unit);
                } else {
                    // Without carry, addQuantity returns the new total after adding one of this
                    // pack unit.
                    cartDetail.number = params.transfer.addQuantity(cartDetail, product, unit, 1);
                }

                // The price is recomputed on every change because salePrice takes the quantity,
                // and only a positive total is saved.
                if (cartDetail.number > 0) {
                    minusView.setVisibility(View.VISIBLE);
                    updatePrice(cartDetail);
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                } else {
                    // A total at or below zero is clamped to zero, all four pack counts are
                    // cleared, and the cart line is deleted rather than stored empty.
                    minusView.setVisibility(View.INVISIBLE);
                    cartDetail.number = 0;
                    cartDetail.boxNumber = 0;
                    cartDetail.bigBagNumber = 0;
                    cartDetail.bagNumber = 0;
                    cartDetail.unitNumber = 0;
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                }

                // All four rows are redrawn, not just this one, because splitting or adding can
                // move counts between pack sizes.
                updateCartViews(cartDetail);
            }
        });

        minusView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(FeedbackType.MINUS);
                //  如果启用数量进位，则每次减去该单位包装对应的数量，否则由转换器按1个单位减少
                if (params.enableSaleNumberCarry) {
                    // Subtracting a whole pack can go negative; for example 3 minus a box of 12
                    // gives -9, which the else branch below resets to zero and deletes.
                    cartDetail.number = cartDetail.number - packNumber;
                    params.transfer.splitQuantity(cartDetail, product, unit);
                } else {
                    // Same converter call as the plus button, with -1 to remove one of this pack
                    // unit.
                    cartDetail.number = params.transfer.addQuantity(cartDetail, product, unit, -1);
                }

                if (cartDetail.number > 0) {
                    minusView.setVisibility(View.VISIBLE);
                    updatePrice(cartDetail);
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                } else {
                    minusView.setVisibility(View.INVISIBLE);
                    cartDetail.number = 0;
                    cartDetail.boxNumber = 0;
                    cartDetail.bigBagNumber = 0;
                    cartDetail.bagNumber = 0;
                    cartDetail.unitNumber = 0;
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                }

                updateCartViews(cartDetail);
            }
        });
    }

    /**
     * The tax from getTaxPrice is applied only to soPrice; basePrice is stored as salePrice
     * returns it.
     */
    private void updatePrice(CartDetail cartDetail) {
        SalePrice price = product.salePrice(params.decimals,params.currencyType,params.exchangeRate,params.salePriceGroup,params.enableHelixPrice,cartDetail.number);
        cartDetail.soPrice = KFTApplication.getInstance().getTaxPrice(params.appTax,price.soPrice,params.decimals);
        cartDetail.basePrice = price.basePrice;
    }

    /**
     * The listener receives a ProSkuTotal whose sumNumber is this cart line's total, and a
     * broadcast tells other screens to refresh their product sums. All four count views are
     * rewritten even when their rows are hidden, which works because every view was looked up in
     * onCreateView.
     */
    private void updateCartViews(CartDetail cartDetail) {
        if(listener !=null){
            ProSkuTotal sum = new ProSkuTotal();
            sum.sumNumber = cartDetail.number;
            listener.onProSkuTotalChanged(position,product,sum);
        }
        KFTApplication.getInstance().sendBroadcast(new Intent("ptu2.action.refresh.proSumNumber"));
        boxNumberView.setText(NumericFormat.formatDigitToStr(cartDetail.boxNumber));
        bigBagNumberView.setText(NumericFormat.formatDigitToStr(cartDetail.bigBagNumber));
        bagNumberView.setText(NumericFormat.formatDigitToStr(cartDetail.bagNumber));
        unitNumberView.setText(NumericFormat.formatDigitToStr(cartDetail.unitNumber));

        boxNumberView.setVisibility(cartDetail.boxNumber > 0 ? View.VISIBLE : View.INVISIBLE);
        boxMinusView.setVisibility(cartDetail.boxNumber > 0 ? View.VISIBLE : View.INVISIBLE);

        bigBagNumberView.setVisibility(cartDetail.bigBagNumber > 0 ? View.VISIBLE : View.INVISIBLE);
        bigBagMinusView.setVisibility(cartDetail.bigBagNumber > 0 ? View.VISIBLE : View.INVISIBLE);

        bagNumberView.setVisibility(cartDetail.bagNumber > 0 ? View.VISIBLE : View.INVISIBLE);
        bagMinusView.setVisibility(cartDetail.bagNumber > 0 ? View.VISIBLE : View.INVISIBLE);

        unitNumberView.setVisibility(cartDetail.unitNumber > 0 ? View.VISIBLE : View.INVISIBLE);
        unitMinusView.setVisibility(cartDetail.unitNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Looks up the cart line by store, user, sale and product id, and builds a new unsaved
     * CartDetail when none exists, so the page always has a detail to bind.
     */
    private void loadCartRows() {
        SkuSale sale = this.sale;
        //从数据库获取该SKU的购物车明细
        CartDetail cartDetail= DaoHelper.getInstance().getCartDetail(params.appMallStoreId,params.appUserId,sale,product.pid);
        if (cartDetail == null) {
            cartDetail = new CartDetail();
            cartDetail.productId = product.pid;
            cartDetail.appMallStoreId = params.appMallStoreId;
            cartDetail.appUserId=params.appUserId;
            // A missing color name is stored as an empty string and size is always empty for a new
            // line.
            cartDetail.color = StringUtils.isEmpty(sale.colorName)?"":sale.colorName;
            cartDetail.size ="";
        }

        // The price depends on the quantity passed in, so it reflects the cart at load time; the
        // plus and minus taps recompute it before saving.
        SalePrice  price = product.salePrice(params.decimals,params.currencyType,params.exchangeRate,params.salePriceGroup,params.enableHelixPrice,cartDetail.number);
        cartDetail.soPrice = KFTApplication.getInstance().getTaxPrice(params.appTax,price.soPrice,params.decimals);
        cartDetail.basePrice = price.basePrice;
        sale.cartDetail = cartDetail;

        // A row is shown only when its flag is on and its pack code is at least the default sale
        // pack's code, so pack types whose code is below the default are never offered.
        int basePack = params.defSaleSpecType.getCode();

        if(params.enableBox && PackUnit.Box.getCode()>=basePack){
            double boxSpec =params.transfer.getPacking(product, PackUnit.Box);
            boxLayout.setVisibility(View.VISIBLE);
            boxSpecView.setText(params.specMap.get(PackUnit.Box.getLabel())+" x"+ NumericFormat.formatDouble(boxSpec));
            // The spec text reads as the pack label, then " x", then how many units one box holds.
            bindSaleRow(PackUnit.Box, boxLayout, sale.cartDetail.boxNumber,boxSpec, sale);
        }

        if(params.enableBigBag && PackUnit.BigBag.getCode()>=basePack){
            double bigBagSpec =params.transfer.getPacking(product, PackUnit.BigBag);
            bigBagLayout.setVisibility(View.VISIBLE);
            bigBagNumberSpecView.setText(params.specMap.get(PackUnit.BigBag.getLabel())+" x"+ NumericFormat.formatDouble(bigBagSpec));
            bindSaleRow(PackUnit.BigBag, bigBagLayout, sale.cartDetail.bigBagNumber, bigBagSpec,sale);
        }

        if(params.enableBag && PackUnit.Bag.getCode()>=basePack) {
            double bagSpec =params.transfer.getPacking(product, PackUnit.Bag);
            bagLayout.setVisibility(View.VISIBLE);
            bagNumberSpecView.setText(params.specMap.get(PackUnit.Bag.getLabel())+" x"+ NumericFormat.formatDouble(bagSpec));
            bindSaleRow(PackUnit.Bag, bagLayout, sale.cartDetail.bagNumber, bagSpec,sale);
        }

        if(params.enableUnit && PackUnit.Unit.getCode()>=basePack) {
            unitLayout.setVisibility(View.VISIBLE);
            unitNumberSpecView.setText(params.specMap.get(PackUnit.Unit.getLabel()));
            // The base unit's pack size is 1, and its spec text is only the label, with no
            // multiplier.
            bindSaleRow(PackUnit.Unit, unitLayout, sale.cartDetail.unitNumber, 1, sale);
        }

        // Runs after every row is bound, so the host learns the stored total as soon as the page
        // loads.
        if (listener != null) {
            listener.onSkuNumberChanged(this.position, cartDetail.number);
        }
    }

    /**
     * Each row layout reuses the same child ids, so every lookup is scoped to its row; the fields
     * must be assigned before loadCartRows, since bindSaleRow and updateCartViews use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sku, container, false);

        boxLayout = (RelativeLayout) view.findViewById(R.id.rl_box_number);
        bigBagLayout = (RelativeLayout) view.findViewById(R.id.rl_big_bag_number);
        bagLayout = (RelativeLayout) view.findViewById(R.id.rl_bag_number);
        unitLayout = (RelativeLayout) view.findViewById(R.id.rl_unit_number);

        boxNumberView = (TextView) boxLayout.findViewById(R.id.tv_number);
        bigBagNumberView = (TextView) bigBagLayout.findViewById(R.id.tv_number);
        bagNumberView = (TextView) bagLayout.findViewById(R.id.tv_number);
        unitNumberView = (TextView) unitLayout.findViewById(R.id.tv_number);

        boxSpecView = (TextView) boxLayout.findViewById(R.id.tv_spec);
        bigBagNumberSpecView = (TextView) bigBagLayout.findViewById(R.id.tv_spec);
        bagNumberSpecView = (TextView) bagLayout.findViewById(R.id.tv_spec);
        unitNumberSpecView = (TextView) unitLayout.findViewById(R.id.tv_spec);

        boxPlusView = (ImageView) boxLayout.findViewById(R.id.iv_plus);
        boxMinusView = (ImageView) boxLayout.findViewById(R.id.iv_minus);
        boxNumberText = (TextView) boxLayout.findViewById(R.id.tv_number);

        bigBagPlusView = (ImageView) bigBagLayout.findViewById(R.id.iv_plus);
        bigBagMinusView = (ImageView) bigBagLayout.findViewById(R.id.iv_minus);
        bigBagNumberText = (TextView) bigBagLayout.findViewById(R.id.tv_number);

        bagPlusView = (ImageView) bagLayout.findViewById(R.id.iv_plus);
        bagMinusView = (ImageView) bagLayout.findViewById(R.id.iv_minus);
        bagNumberText = (TextView) bagLayout.findViewById(R.id.tv_number);

        unitPlusView = (ImageView) unitLayout.findViewById(R.id.iv_plus);
        unitMinusView = (ImageView) unitLayout.findViewById(R.id.iv_minus);
        unitNumberText = (TextView) unitLayout.findViewById(R.id.tv_number);

        // All rows start GONE, and loadCartRows makes only the enabled ones visible.
        boxLayout.setVisibility(View.GONE);
        bigBagLayout.setVisibility(View.GONE);
        bagLayout.setVisibility(View.GONE);
        unitLayout.setVisibility(View.GONE);

        loadCartRows();
        return view;
    }

    /**
     * The listener may stay null because both callbacks are null-checked, but it must be set
     * before the view is created to receive the initial onSkuNumberChanged.
     */
    public void setListener(OnSkuChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onSkuNumberChanged fires once on load with the stored total, while onProSkuTotalChanged
     * fires after each plus or minus tap.
     */
    public interface OnSkuChangeListener {
        void onSkuNumberChanged(int position, double number);
        void onProSkuTotalChanged(int position, Product product, ProSkuTotal sum);
    }
}
