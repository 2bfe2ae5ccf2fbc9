/*
 * Shows one product's SKUs in a RecyclerView, one row per color under a header, with plus and
 * minus controls for each enabled packing unit that edit the shopping cart. The constructor reads
 * the user, the store, the default sale unit and the unit switches. setCurrency and setTaxRate
 * must be called before rows bind, because bindColorItem prices each row from the fields they set.
 * Each bind loads or creates the SKU's CartDetail, stores it on the SkuSale and hands it to
 * bindNumberControls. The click handlers there change the total, save or delete it through
 * DaoHelper, redraw the whole list and notify the CartChangeListener.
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
import com.brivofen.oyou.ui.SwipeProductDetailActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;

import java.util.List;
import java.util.Map;

public class ProSkuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids. Position 0 reports headerViewType, and extraItemCount is the one extra slot
     * that the header adds to the item count.
     */
    private int footerViewType = 1;
    private View headerView;
    private int headerViewType = 2;
    private int extraItemCount = 1;

    /**
     * Owner keys for cart lookups, read once in the constructor; each is 0 when its preference is
     * absent.
     */
    private long storeId;
    private int userId;

    private CurrencySettings currencySettings;
    private CartChangeListener cartChangeListener;
    /**
     * Per-unit switches from preferences; a unit's row can appear only while its switch is on.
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
     * Default sale unit from the application. Its code sets the lowest unit code a row may have,
     * and its label picks unitName.
     */
    private PackUnit specType;
    private String unitName;

    /**
     * Pricing inputs filled by setCurrency and setTaxRate and passed to Product.salePrice on every
     * bind.
     */
    private double exchangeRate;
    private int decimals;
    private String currencyType;
    private String priceMode;
    private boolean includeTax;

    private double taxRate;


    public interface CartChangeListener {
        public void onCartChanged();
    }

    public void setCartChangeListener(CartChangeListener cartChangeListener) {
        this.cartChangeListener = cartChangeListener;
    }

    /**
     * specNames is a raw Map keyed by PackUnit label; when it is null, every row label falls back
     * to the single unit string resource. The store id and unit switches come from the given
     * preferences, while the user id comes from the application's global preferences.
     */
    public ProSkuAdapter(Context context, Product product, List<SkuSale> skuSales, Map specNames, SharePreferenceUtils sharePreferenceUtils) {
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

    /**
     * 绑定某一包装单位行的加减按钮
     *
     * @param packUnit 包装单位
     * @param position 列表位置
     * @param rl       该单位所在的行
     * @param quantity 当前数量
     * @param packQty  每次加减的数量
     * @param s        对应的SKU
     */
    private void bindNumberControls(final PackUnit packUnit, int position, RelativeLayout rl,
                                    double quantity, final double packQty, SkuSale s) {
        // Both handlers below capture this CartDetail, the one bindColorItem just attached to the
        // SKU, so they edit the same object until the next rebind replaces it.
        final CartDetail cartDetail = s.cartDetail;
        ImageView plusIv = (ImageView) rl.findViewById(R.id.iv_plus);
        ImageView minusIv = (ImageView) rl.findViewById(R.id.iv_minus);
        TextView numberTv = (TextView) rl.findViewById(R.id.tv_number);
        numberTv.setText(NumericFormat.formatDouble(quantity));

        // Minus and the count are hidden at zero, so a unit with nothing in the cart shows only
        // the plus button.
        minusIv.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
        numberTv.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
        plusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playPackSound(packUnit);

                //在点击位置显示加入购物车的数量动画
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // The cast requires the adapter's context to be a SwipeProductDetailActivity,
                // which supplies the inflater and the fly-to-cart animation starting at the tapped
                // button's window position.
                View numberView = ((SwipeProductDetailActivity) context).getLayoutInflater()
                        .inflate(R.layout.layout_number, null);
                ((TextView) numberView.findViewById(R.id.tv)).setText(NumericFormat.formatDouble(packQty));
                ((SwipeProductDetailActivity) context).animateToCart(numberView, location);

                // One tap adds a whole pack: for a box row whose getPacking gives 12, the total
                // grows by 12. splitQuantity is then given the new total and this unit.
                cartDetail.number += packQty;
                calculator.splitQuantity(cartDetail, product, packUnit);

                // A total of zero or less deletes the stored line instead of saving an empty one.
                if (cartDetail.number > 0)
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                else
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                // Rebinding every row reloads each CartDetail and reprices it, because salePrice
                // is passed the new quantity.
                ProSkuAdapter.this.notifyDataSetChanged();
                notifyCartChanged();
            }
        });
        minusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(FeedbackType.MINUS);

                // Subtracts one pack, mirroring the plus handler; this button is shown only while
                // this unit's count is above zero.
                cartDetail.number -= packQty;
                calculator.splitQuantity(cartDetail, product, packUnit);

                if (cartDetail.number > 0)
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                else
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                ProSkuAdapter.this.notifyDataSetChanged();
                notifyCartChanged();
            }
        });
    }

    private void bindColorItem(ColorHolder holder, final int position) {
        //绑定普通视图，给其里面的控件各种内容
        SkuSale skuSale = skuSales.get(position -1);
        //colorName 为空时取默认值
        skuSale.colorName = StringUtils.isEmpty(skuSale.colorName) ? "" : skuSale.colorName;
        holder.colorLayout.setVisibility(StringUtils.isEmpty(skuSale.colorName)
                ? View.GONE : View.VISIBLE);
        holder.colorNameText.setText(skuSale.colorName);

        // A non-empty bgColor must be in a form Color.parseColor accepts, such as #RRGGBB, or it
        // throws IllegalArgumentException; an empty one draws a transparent swatch.
        holder.colorSwatch.setBackgroundColor(StringUtils.isEmpty(skuSale.bgColor)
                ? context.getResources().getColor(R.color.transparent) :
                Color.parseColor(skuSale.bgColor));

        // All four unit rows are hidden first because holders are recycled; only the rows that
        // pass their checks below are shown again.
        holder.boxRow.setVisibility(View.GONE);
        holder.bigBagRow.setVisibility(View.GONE);
        holder.bagRow.setVisibility(View.GONE);
        holder.unitRow.setVisibility(View.GONE);
        CartDetail cartDetail = DaoHelper.getInstance().getCartDetail(storeId, userId, skuSale, product
                .pid);
        // When no line is stored yet, a fresh CartDetail keyed to this product, store, user and
        // color is built, but it is not saved until a tap makes its total positive.
        if (cartDetail == null) {
            cartDetail = new CartDetail();
            cartDetail.productId = product.pid;
            cartDetail.appMallStoreId = storeId;
            cartDetail.appUserId = userId;
            cartDetail.color = StringUtils.isEmpty(skuSale.colorName) ? "" : skuSale.colorName;
            cartDetail.size = "";
        }


        // The price is computed for the current cart quantity, then tax is applied with the same
        // decimals, and both prices stay on the detail that the buttons save.
        SalePrice sp = product.salePrice(decimals, currencyType, exchangeRate, priceMode,
                includeTax, cartDetail.number);
        cartDetail.soPrice = KFTApplication.getInstance().getTaxPrice(taxRate, sp.soPrice, decimals);
        cartDetail.basePrice = sp.basePrice;
        skuSale.cartDetail = cartDetail;

        // A pack row is offered only when its switch is on, the product has a positive packing
        // count and the unit's code is at least the default sale unit's code.
        int unitCode = specType.getCode();
        if (boxEnabled && product.packingBox > 0
                && PackUnit.Box.getCode() >= unitCode) {
            // qty is both the label's multiplier and the step each tap adds or removes.
            double qty = calculator.getPacking(product, PackUnit.Box);
            holder.boxRow.setVisibility(View.VISIBLE);
            ((TextView) holder.boxRow.findViewById(R.id.tv_spec)).setText
                    (specName(PackUnit.Box) + " x" +
                            NumericFormat
                                    .formatDouble(qty));
                bindNumberControls(PackUnit.Box, position, holder.boxRow, skuSale.cartDetail

                                .boxNumber, qty
                        , skuSale);

        }
        if (bigBagEnabled && product.packingBigBag > 0
                && PackUnit.BigBag.getCode() >= unitCode) {
            double qty = calculator.getPacking(product, PackUnit.BigBag);
            holder.bigBagRow.setVisibility(View.VISIBLE);
            ((TextView) holder.bigBagRow.findViewById(R.id.tv_spec)).setText
                    (specName(PackUnit.BigBag) + " x" + NumericFormat
                            .formatDouble(qty));
                bindNumberControls(PackUnit.BigBag, position, holder.bigBagRow, skuSale.cartDetail

                                .bigBagNumber, qty, skuSale);

        }
        if (bagEnabled && product.packingBag > 0
                && PackUnit.Bag.getCode() >= unitCode) {
            double qty = calculator.getPacking(product, PackUnit.Bag);
            holder.bagRow.setVisibility(View.VISIBLE);
            ((TextView) holder.bagRow.findViewById(R.id.tv_spec)).setText(specName(PackUnit.Bag)
                    + " x" + NumericFormat.formatDouble(qty));
                bindNumberControls(PackUnit.Bag, position, holder.bagRow, skuSale.cartDetail.bagNumber
                        , qty
                        , skuSale);

        }
        // The single-unit row has no packing check and steps by 1.
        if (unitEnabled && PackUnit.Unit.getCode() >= unitCode) {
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
        if (cartChangeListener != null) {
            cartChangeListener.onCartChanged();
        }
    }

    /**
     * Returns the product's pack size for the default sale unit, or 1.0 when that unit is not Box,
     * BigBag or Bag.
     */
    public double getPackingRatio(Product product) {
        if (specType == PackUnit.Box) {
            return product.packingBox;
        } else if (specType == PackUnit.BigBag) {
            return product.packingBigBag;
        } else if (specType == PackUnit.Bag) {
            return product.packingBag;
        } else {
            return 1.0;
        }
    }

    /**
     * When cs.entity is null, the previous rate, decimals and type stay in place. Every "ID"
     * substring is removed from the type string before it is passed to salePrice.
     */
    public void setCurrency(CurrencySettings cs, String priceMode, boolean inputIncludeTax) {
        this.currencySettings = cs;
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
    public int getItemCount() {
        //SKU数量加上头视图
        return skuSales.size() + extraItemCount;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Only position 0 gets headerViewType; every other position takes the base adapter's default
     * type and is built as a SKU row.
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
        // The header holder wraps the view given to setHeaderView, so that call must come before
        // the list first lays out, since ViewHolder rejects a null itemView.
        if (viewType == headerViewType) {
            RecyclerView.ViewHolder hd = new HeaderHolder(headerView);
            return hd;
        }

        if (viewType == footerViewType) {
            View footer = LayoutInflater.from(context).inflate(R.layout.item_area_code, parent, false);
            RecyclerView.ViewHolder hd = new FooterHolder(footer);
            return hd;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_color,
                parent, false);
        ColorHolder h = new ColorHolder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding; only SKU rows are filled.
        if (holder != null) {
            if (holder instanceof HeaderHolder) {
                return;
            } else if (holder instanceof ColorHolder) {
                bindColorItem((ColorHolder) holder, position);

            }
        }
    }
}
