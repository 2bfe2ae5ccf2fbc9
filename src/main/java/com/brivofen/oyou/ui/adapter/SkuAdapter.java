/*
 * Shows one product's SKUs, one row per color under a header, with plus and minus controls for
 * each enabled packing unit that edit the shopping cart. Settings come from preferences in the
 * constructor and from setCurrency and setTaxRate, which must run before rows bind because
 * bindColorItem prices rows from them. Each bind loads or creates the SKU's CartDetail and passes
 * it to bindNumberControls. Its handlers change the total through PackingCalculator.addQuantity,
 * save or delete it through DaoHelper, redraw the list and call the SkuChangeListener. A unit at
 * count zero can show a single add button that forwards to plus.
 */
package com.brivofen.oyou.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;

import java.util.List;
import java.util.Map;

public class SkuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View headerView;

    /**
     * View-type ids. Position 0 reports headerViewType, and extraItemCount is the header's slot in
     * the item count.
     */
    private int footerViewType = 1;
    private int headerViewType = 2;
    private int extraItemCount = 1;

    /**
     * Cart owner keys, read once in the constructor with 0 as the default.
     */
    private long storeId;
    private int userId;
    /**
     * Unit switches. Here they alone, together with the product's packing counts, decide which
     * rows appear.
     */
    private boolean boxEnabled;
    private boolean bigBagEnabled;
    private boolean bagEnabled;
    private boolean unitEnabled;

    private Context context;


    private List<SkuSale> skuSales;
    private Product product;
    private PackingCalculator calculator;
    private Map<String, String> specNames;
    /**
     * Default sale unit; in this adapter it only picks unitName.
     */
    private PackUnit specType;
    private String unitName;
    /**
     * Pricing inputs set by setCurrency and setTaxRate and read on every bind.
     */
    private double exchangeRate;
    private int decimals;
    private String currencyType;
    private CurrencySettings currencySettings;
    private String priceMode;
    private boolean includeTax;
    private SkuChangeListener changeListener;
    private double taxRate;

    public interface SkuChangeListener {
        public void onSkuChanged();
    }

    public void setChangeListener(SkuChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * specNames is a raw Map keyed by PackUnit label; when it is null, all rows share the unit
     * string resource as their label.
     */
    public SkuAdapter(Context context, Product product, List<SkuSale> skuSales, Map specNames, SharePreferenceUtils sharePreferenceUtils) {
        this.context = context;
        this.skuSales = skuSales;
        this.product = product;

        userId = KFTApplication.getInstance().getGlobalPrefs().getInt("appUserId", 0);
        storeId = sharePreferenceUtils.getLong("mallStoreId", 0L);

        calculator = new PackingCalculator();
        this.specNames = specNames;
        specType = KFTApplication.getInstance().getAppDefSaleSpecType();
        unitName = this.specNames != null
                ? this.specNames.get(specType.getLabel())
                : KFTApplication.getInstance().getString(R.string
                .unit);

        boxEnabled = sharePreferenceUtils.getBoolean("appEnableBoxUnit",false);
        bigBagEnabled = sharePreferenceUtils.getBoolean("appEnableBigBagUnit",false);
        bagEnabled = sharePreferenceUtils.getBoolean("appEnableBagUnit",false);
        unitEnabled = sharePreferenceUtils.getBoolean("appEnableUnitUnit",false);
    }


    private void bindNumberControls(final PackUnit packUnit, int position, RelativeLayout rl,
                                    double quantity, final double packQty, SkuSale s) {
        // Both handlers capture the detail bindColorItem just attached, so they edit the same
        // object until the next rebind.
        final CartDetail cartDetail = s.cartDetail;
        final ImageView plusIv = (ImageView) rl.findViewById(R.id.iv_plus);
        final ImageView minusIv = (ImageView) rl.findViewById(R.id.iv_minus);
        TextView numberTv = (TextView) rl.findViewById(R.id.tv_number);
        final TextView singleButton = (TextView) rl.findViewById(R.id.tv_single);
        numberTv.setText(NumericFormat.formatDouble(quantity));

        // A unit at count zero offers no minus button.
        minusIv.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
        //数量为0时显示单独的按钮，点击等同于点击加号
        if (singleButton!=null)
        {
            // Layouts without tv_single skip this block; the rebind after each tap re-evaluates
            // the button from the new count.
            if(quantity > 0)
            {
                singleButton.setVisibility(View.GONE);
            }
            else
            {
                singleButton.setVisibility(View.VISIBLE);


                singleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // performClick runs the plus listener set further down, which is already
                        // in place by the time any tap arrives because binding finishes first.
                        plusIv.performClick();

                        singleButton.setVisibility(View.GONE);
                    }
                });
            }

        }


        plusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playPackSound(packUnit);

                // The raw total is raised by one pack, then addQuantity receives the detail with
                // that total and a direction of +1, and its return value becomes the stored
                // number.
                cartDetail.number += packQty;
                cartDetail.number = calculator.addQuantity(cartDetail, product, packUnit, 1.0);


                // Positive totals are saved; zero or less deletes the stored line.
                if (cartDetail.number > 0) {
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                } else
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                // Rebinding every row reloads each detail and reprices it with the new quantity.
                SkuAdapter.this.notifyDataSetChanged();
                notifyCartChanged();
            }
        });

        minusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(FeedbackType.MINUS);

                // Mirror of plus: one pack is subtracted, then addQuantity runs with a direction
                // of -1.
                cartDetail.number -= packQty;
                cartDetail.number = calculator.addQuantity(cartDetail, product, packUnit, -1.0);

                if (cartDetail.number > 0)
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                else
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                SkuAdapter.this.notifyDataSetChanged();
                notifyCartChanged();
            }
        });
    }


    private void bindColorItem(ColorHolder holder, final int position) {
        // The header occupies position 0, so position p reads SKU p-1; position 1 is the first
        // SKU.
        SkuSale skuSale = skuSales.get(position -1);

        // A null name becomes "" and is written back, so the row and the cart color field never
        // hold null.
        skuSale.colorName = StringUtils.isEmpty(skuSale.colorName) ? "" : skuSale.colorName;
        holder.colorLayout.setVisibility(StringUtils.isEmpty(skuSale.colorName)
                ? View.GONE : View.VISIBLE);
        holder.colorNameText.setText(skuSale.colorName);
        // A non-empty bgColor must be a form Color.parseColor accepts, such as #RRGGBB, or it
        // throws; an empty one gives a transparent swatch.
        holder.colorSwatch.setBackgroundColor(StringUtils.isEmpty(skuSale.bgColor)
                ? context.getResources().getColor(R.color.transparent) :
                Color.parseColor(skuSale.bgColor));

        // Recycled holders may still show rows from a previous SKU, so all rows are hidden before
        // the checks below.
        holder.boxRow.setVisibility(View.GONE);
        holder.bigBagRow.setVisibility(View.GONE);
        holder.bagRow.setVisibility(View.GONE);
        holder.unitRow.setVisibility(View.GONE);

        CartDetail cartDetail = DaoHelper.getInstance().getCartDetail(storeId, userId, skuSale, product.pid);
        // A new detail for this product, store, user and color is only kept in memory until a tap
        // makes its total positive.
        if (cartDetail == null) {
            cartDetail = new CartDetail();
            cartDetail.productId = product.pid;
            cartDetail.appMallStoreId = storeId;
            cartDetail.appUserId = userId;
            cartDetail.color = StringUtils.isEmpty(skuSale.colorName) ? "" : skuSale.colorName;
            cartDetail.size = "";
        }

        // Price for the current quantity, with tax applied at the same decimals; both prices are
        // kept on the detail the buttons save.
        SalePrice sp = product.salePrice(decimals, currencyType, exchangeRate, priceMode,
                includeTax, cartDetail.number);
        cartDetail.soPrice = KFTApplication.getInstance().getTaxPrice(taxRate, sp.soPrice, decimals);
        cartDetail.basePrice = sp.basePrice;

        skuSale.cartDetail = cartDetail;

        // A pack row needs its switch on and a positive packing count for the product; unlike
        // ProSkuAdapter, no comparison with the default sale unit's code is made.
        if (boxEnabled && product.packingBox > 0) {
            // qty is the label's multiplier and the amount each tap adds or removes.
            double qty = calculator.getPacking(product, PackUnit.Box);
            holder.boxRow.setVisibility(View.VISIBLE);
            ((TextView) holder.boxRow.findViewById(R.id.tv_spec)).setText(specName(PackUnit.Box) + " x" +
                    NumericFormat.formatDouble(qty));
                bindNumberControls(PackUnit.Box, position, holder.boxRow, skuSale.cartDetail.boxNumber,
                        qty, skuSale);

        }
        if (bigBagEnabled && product.packingBigBag > 0) {
            double qty = calculator.getPacking(product, PackUnit.BigBag);
            holder.bigBagRow.setVisibility(View.VISIBLE);
            ((TextView) holder.bigBagRow.findViewById(R.id.tv_spec)).setText
                    (specName(PackUnit.BigBag) + " x" + NumericFormat
                            .formatDouble(qty));
                bindNumberControls(PackUnit.BigBag, position, holder.bigBagRow, skuSale.cartDetail
                                .bigBagNumber, qty, skuSale);

        }
        if (bagEnabled && product.packingBag > 0) {
            double qty = calculator.getPacking(product, PackUnit.Bag);
            holder.bagRow.setVisibility(View.VISIBLE);
            ((TextView) holder.bagRow.findViewById(R.id.tv_spec)).setText(specName(PackUnit.Bag)
                    + " x" + NumericFormat.formatDouble(qty));
                bindNumberControls(PackUnit.Bag, position, holder.bagRow, skuSale.cartDetail.bagNumber
                        , qty
                        , skuSale);

        }
        // The single-unit row depends only on its switch and steps by 1.
        if (unitEnabled) {
            holder.unitRow.setVisibility(View.VISIBLE);
            ((TextView) holder.unitRow.findViewById(R.id.tv_spec)).setText(specName(PackUnit.Unit));
                bindNumberControls(PackUnit.Unit, position, holder.unitRow, skuSale.cartDetail

                        .unitNumber, 1, skuSale);

        }
    }


    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * Uses the unit's own label when names were given; otherwise every unit shares unitName.
     */
    private String specName(PackUnit unit) {
        return specNames != null ? specNames.get(unit.getLabel()) : unitName;
    }

    private void notifyCartChanged() {
        if (changeListener != null) {
            changeListener.onSkuChanged();
        }
    }

    @Override
    public int getItemCount() {
        return skuSales.size() + extraItemCount;
    }

    public void setCurrency(CurrencySettings cs, String priceMode, boolean inputIncludeTax) {
        this.currencySettings = cs;
        // With a null entity, the earlier rate, decimals and type are kept; every "ID" substring
        // is removed from the type.
        if (cs.entity != null) {
            this.exchangeRate = cs.entity.exchangeRate;
            this.decimals = cs.entity.decimals;
            this.currencyType = cs.entity.type.replace("ID", "");
        }

        this.priceMode = priceMode;
        this.includeTax = inputIncludeTax;
    }

    class ColorHolder extends RecyclerView.ViewHolder {
        LinearLayout colorLayout;
        TextView colorNameText;
        ImageView colorSwatch;
        RelativeLayout boxRow;
        RelativeLayout bigBagRow;
        RelativeLayout bagRow;
        RelativeLayout unitRow;

        public ColorHolder(View itemView) {
            super(itemView);
            colorLayout = (LinearLayout) itemView.findViewById(R.id.ll_name);
            colorNameText = (TextView) itemView.findViewById(R.id.tv_name);
            colorSwatch = (ImageView) itemView.findViewById(R.id.iv_bgColor);

            boxRow = (RelativeLayout) itemView.findViewById(R.id.rl_box_number);
            bigBagRow = (RelativeLayout) itemView.findViewById(R.id.rl_big_bag_number);
            bagRow = (RelativeLayout) itemView.findViewById(R.id.rl_bag_number);
            unitRow = (RelativeLayout) itemView.findViewById(R.id.rl_unit_number);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            if (holder instanceof HeaderHolder) {
                return;
            } else if (holder instanceof ColorHolder) {
                bindColorItem((ColorHolder) holder, position);

            }

        }
    }


    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Only position 0 is the header; every other position takes the base adapter's default type
     * and becomes a SKU row.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        if (position == 0) {
            itemViewType = headerViewType;
        } else {
            itemViewType = super.getItemViewType(position);
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wraps the view given to setHeaderView, which must be set before the list first lays out,
        // since ViewHolder rejects a null itemView.
        if (viewType == headerViewType) {
            RecyclerView.ViewHolder hd = new HeaderHolder(headerView);
            return hd;
        }

        if (viewType == footerViewType) {
            View footer = LayoutInflater.from(context).inflate(R.layout.item_area_code, parent, false);
            RecyclerView.ViewHolder hd = new FooterHolder(footer);
            return hd;
        }
        // SKU rows use item_sku_color1; bindNumberControls looks for tv_single in it and skips it
        // when absent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_color1,
                parent, false);
        ColorHolder h = new ColorHolder(v);
        return h;
    }


}
