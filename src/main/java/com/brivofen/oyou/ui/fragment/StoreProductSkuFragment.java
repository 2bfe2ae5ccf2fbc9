/*
 * Shows the SKU rows of one store product, each row with plus/minus controls per packing unit, and
 * keeps the local cart in step with those controls. createRequest loads the rows through the
 * presenter, and convertItemAt binds each one. Binding reads or builds the row's CartDetail
 * through DaoHelper, reprices it, and shows one control row per enabled unit. Clicks change the
 * cart quantity, save or remove the CartDetail, rebind every row and call refreshTotal.
 * refreshTotal writes the product total into the container view and reports it to the listener.
 * The fragment must be built with newInstance, and applyCurrencySettings and setSkuContainer must
 * be called before rows bind and totals arrive.
 */
package com.brivofen.oyou.ui.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.SkuSale;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.StoreProductDetailActivity;
import com.brivofen.oyou.ui.presenter.ProductsPresenter;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Presenter type is ProductsPresenter; each list item is a SkuSale whose cartDetail field is
 * filled during binding.
 */
public class StoreProductSkuFragment extends BaseListFragment<ProductsPresenter, SkuSale> {
    /**
     * Rounding precision passed to salePrice and getTaxPrice; replaced by the currency entity's
     * decimals when one is present.
     */
    private int decimalPlaces = 2;

    /**
     * Receives the product's total cart quantity after each refresh, and the new quantity
     * confirmed in the edit dialog.
     */
    public interface SumChangeListener {
        void onSumChanged(double sum);
    }

    /**
     * Set once in newInstance; getTaxPrice applies it to each row's sale price on every bind.
     */
    private double taxRate;

    private String currencyType;
    private double exchangeRate;
    private String currencyCode;
    private boolean priceIncludesTax;
    CurrencySettings currencySettings;

    /**
     * This must be called before rows are bound. Without an entity, decimalPlaces stays 2 and
     * currencyType and exchangeRate stay unset.
     */
    public void applyCurrencySettings(CurrencySettings currencySettings, String currencyCode, boolean priceIncludesTax){
        this.currencySettings = currencySettings;
        // The argument itself is dereferenced here, so a null CurrencySettings throws
        // NullPointerException.
        if (this.currencySettings.entity != null){
            this.decimalPlaces = this.currencySettings.entity.decimals;
            // String.replace removes every occurrence of "ID" in the type, not only a trailing
            // one.
            this.currencyType = this.currencySettings.entity.type.replace("ID", "");
            this.exchangeRate = this.currencySettings.entity.exchangeRate;
        }
        this.currencyCode = currencyCode;
        this.priceIncludesTax = priceIncludesTax;
    }

    /**
     * May be null; each call site checks before notifying.
     */
    private StoreProductSkuFragment.SumChangeListener changeListener;
    Product product;
    /**
     * Keyed by PackUnit label; when the map is null, labels fall back to the generic unit string.
     */
    Map<String, String> unitNames;
    /**
     * Expected to be a LinearLayout holding a TextView with id tv; showTotal casts and searches
     * it, so it must be set through setSkuContainer before the first total arrives.
     */
    View skuContainer;
    String unitName;
    /**
     * Default sale unit; its code is the lower bound for which packing rows are shown, and the
     * dialog edits quantities in this unit.
     */
    PackUnit specType;
    int userId;
    long storeId;
    boolean boxUnitEnabled;
    boolean bigBagUnitEnabled;
    boolean bagUnitEnabled;
    boolean unitUnitEnabled;
    /**
     * Shared by the row controls for getPacking and splitQuantity; the dialog's confirm handler
     * creates its own instance.
     */
    PackingCalculator cartDetailUpdater;

    // Number of single units contained in one package of the default sale spec type.
    private double getUnitRatio(Product product) {
        // Unit, or any spec other than the three package types, falls through to 1. Example:
        // specType Box with packingBox 12 gives 12, so 3 boxes in the dialog mean 36 units.
        if (specType == PackUnit.Box) {
            return product.packingBox;
        } else if (specType == PackUnit.BigBag) {
            return product.packingBigBag;
        } else if (specType == PackUnit.Bag) {
            return product.packingBag;
        }
        return 1;
    }

    // Display name of a packing unit, or the generic unit string when no unit name map is loaded.
    private String unitLabel(PackUnit unit) {
        return unitNames == null ? getString(R.string.unit) : unitNames.get(unit.getLabel());
    }

    /**
     * Reads the user id, store id, default spec type and the four unit-enabled flags from
     * preferences. Missing flags default to false, and with all four false no packing row is
     * shown.
     */
    public static StoreProductSkuFragment newInstance(Product product, double taxRate) {
        Map<String, String> unitNames = new UnitNameMap().loadUnitNames();
        SharePreferenceUtils appPrefs = KFTApplication.getInstance().getAppStorePrefs();
        StoreProductSkuFragment fragment = new StoreProductSkuFragment();
        // Keeps the fragment instance, and with it these fields, across configuration changes,
        // because they are set here and not from arguments.
        fragment.setRetainInstance(true);
        fragment.product = product;
        fragment.unitNames = unitNames;
        // The user id and store id default to 0 when absent; both are keys for every DaoHelper
        // cart query below.
        fragment.userId = KFTApplication.getInstance().getGlobalPrefs().getInt("appUserId", 0);
        fragment.storeId = appPrefs.getLong("mallStoreId", 0);
        fragment.specType = KFTApplication.getInstance().getAppDefSaleSpecType();
        // Resolved once for the default spec type; used only in the dialog's spec label.
        fragment.unitName = unitNames == null ? KFTApplication.getInstance().getString(R.string.unit) : unitNames.get(fragment.specType.getLabel());
        fragment.boxUnitEnabled = appPrefs.getBoolean("appEnableBoxUnit", false);
        fragment.bigBagUnitEnabled = appPrefs.getBoolean("appEnableBigBagUnit", false);
        fragment.bagUnitEnabled = appPrefs.getBoolean("appEnableBagUnit", false);
        fragment.unitUnitEnabled = appPrefs.getBoolean("appEnableUnitUnit", false);
        fragment.cartDetailUpdater = new PackingCalculator();
        fragment.taxRate = taxRate;
        return fragment;
    }

    @Override
    protected void onItemClick(View view, int position) {
    }

    @Override
    public void onDataLoaded(int dataType, Object value) {
        // Once the SKU list has loaded, the total is recomputed so the container reflects the cart
        // already stored.
        refreshTotal();
    }

    @Override
    protected void convertItemAt(BaseViewHolder holder, SkuSale sale, int position) {
        // Normalises an empty color name to "", so the name view and the cart color always get a
        // string.
        sale.colorName = StringUtils.isEmpty(sale.colorName) ? "" : sale.colorName;
        holder.findView(R.id.ll_name).setVisibility(StringUtils.isEmpty(sale.colorName) ? View.GONE : View.VISIBLE);
        ImageView bgView = (ImageView) holder.findView(R.id.iv_bgColor);
        ((TextView) holder.findView(R.id.tv_name)).setText(sale.colorName);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse; an empty
        // color leaves the swatch transparent.
        bgView.setBackgroundColor(StringUtils.isEmpty(sale.bgColor) ? getResources().getColor(R.color.transparent) : Color.parseColor(sale.bgColor));

        RelativeLayout rlBoxSpec = (RelativeLayout) holder.findView(R.id.rl_box_number);
        RelativeLayout rlBigBagSpec = (RelativeLayout) holder.findView(R.id.rl_big_bag_number);
        RelativeLayout rlBagSpec = (RelativeLayout) holder.findView(R.id.rl_bag_number);
        RelativeLayout rlUnitSpec = (RelativeLayout) holder.findView(R.id.rl_unit_number);
        // All four rows are hidden first because view holders are recycled; otherwise a row shown
        // for an earlier SKU would stay visible.
        rlBoxSpec.setVisibility(View.GONE);
        rlBigBagSpec.setVisibility(View.GONE);
        rlBagSpec.setVisibility(View.GONE);
        rlUnitSpec.setVisibility(View.GONE);

        // Looks up the stored line for this store, user, SKU and product. A missing line gets a
        // fresh CartDetail that is not persisted until a plus click saves it.
        CartDetail cartDetail = DaoHelper.getInstance().getCartDetail(storeId, userId, sale, product.pid);
        if (cartDetail == null) {
            cartDetail = new CartDetail();
            cartDetail.productId = product.pid;
            cartDetail.appMallStoreId = storeId;
            cartDetail.appUserId = userId;
            cartDetail.color = StringUtils.isEmpty(sale.colorName) ? "" : sale.colorName;
            cartDetail.size = "";
            // salePrice receives the line's current quantity, so the price is recomputed on every
            // bind and follows quantity changes; soPrice is stored with tax applied, basePrice as
            // returned.
            SalePrice salePrice = product.salePrice(decimalPlaces, currencyType, exchangeRate, currencyCode, priceIncludesTax, cartDetail.number);
            cartDetail.soPrice = KFTApplication.getInstance().getTaxPrice(taxRate, salePrice.soPrice, decimalPlaces);
            cartDetail.basePrice = salePrice.basePrice;
            // sale.cartDetail is the object that bindSpecRow and its click listeners mutate.
            sale.cartDetail = cartDetail;
        } else {
            SalePrice salePrice = product.salePrice(decimalPlaces, currencyType, exchangeRate, currencyCode, priceIncludesTax, cartDetail.number);
            cartDetail.soPrice = KFTApplication.getInstance().getTaxPrice(taxRate, salePrice.soPrice, decimalPlaces);
            cartDetail.basePrice = salePrice.basePrice;
            sale.cartDetail = cartDetail;
        }

        // Only packing units enabled in settings and not smaller than the default sale unit are shown.
        int specTypeCode = specType.getCode();
        // Package rows also need a positive packing size. The Unit row has no such check and uses
        // a packing of 1.
        if (boxUnitEnabled && product.packingBox > 0 && PackUnit.Box.getCode() >= specTypeCode) {
            double packingBox = cartDetailUpdater.getPacking(product, PackUnit.Box);
            rlBoxSpec.setVisibility(View.VISIBLE);
            ((TextView) rlBoxSpec.findViewById(R.id.tv_spec)).setText(unitLabel(PackUnit.Box) + " x" + NumericFormat.formatDouble(packingBox));
            // The row's count comes from boxNumber, which splitQuantity fills from the total
            // quantity.
            bindSpecRow(PackUnit.Box, position, rlBoxSpec, sale.cartDetail.boxNumber, packingBox, sale);
        }

        if (bigBagUnitEnabled && product.packingBigBag > 0 && PackUnit.BigBag.getCode() >= specTypeCode) {
            double packingBigBag = cartDetailUpdater.getPacking(product, PackUnit.BigBag);
            rlBigBagSpec.setVisibility(View.VISIBLE);
            ((TextView) rlBigBagSpec.findViewById(R.id.tv_spec)).setText(unitLabel(PackUnit.BigBag) + " x" + NumericFormat.formatDouble(packingBigBag));
            bindSpecRow(PackUnit.BigBag, position, rlBigBagSpec, sale.cartDetail.bigBagNumber, packingBigBag, sale);
        }

        if (bagUnitEnabled && product.packingBag > 0 && PackUnit.Bag.getCode() >= specTypeCode) {
            double packingBag = cartDetailUpdater.getPacking(product, PackUnit.Bag);
            rlBagSpec.setVisibility(View.VISIBLE);
            ((TextView) rlBagSpec.findViewById(R.id.tv_spec)).setText(unitLabel(PackUnit.Bag) + " x" + NumericFormat.formatDouble(packingBag));
            bindSpecRow(PackUnit.Bag, position, rlBagSpec, sale.cartDetail.bagNumber, packingBag, sale);
        }

        if (unitUnitEnabled && PackUnit.Unit.getCode() >= specTypeCode) {
            rlUnitSpec.setVisibility(View.VISIBLE);
            ((TextView) rlUnitSpec.findViewById(R.id.tv_spec)).setText(unitLabel(PackUnit.Unit));
            // With packing 1, each click on this row adds or removes a single unit.
            bindSpecRow(PackUnit.Unit, position, rlUnitSpec, sale.cartDetail.unitNumber, 1, sale);
        }
    }

    // Binds the plus/minus buttons of one packing row; each click changes the cart quantity by one package.
    private void bindSpecRow(final PackUnit unit, final int i, RelativeLayout rlSpec, double packNumber, final double packing, final SkuSale sale) {
        final CartDetail cartDetail = sale.cartDetail;
        ImageView ivPlus = (ImageView) rlSpec.findViewById(R.id.iv_plus);
        ImageView ivMinus = (ImageView) rlSpec.findViewById(R.id.iv_minus);
        TextView tvNumber = (TextView) rlSpec.findViewById(R.id.tv_number);
        tvNumber.setText(NumericFormat.formatDouble(packNumber));
        // Minus and the count appear only when this unit's count is positive.
        ivMinus.setVisibility(packNumber > 0 ? View.VISIBLE : View.GONE);
        tvNumber.setVisibility(packNumber > 0 ? View.VISIBLE : View.GONE);

        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playPackSound(unit);
                // The flying badge starts at the plus button's window position and shows the
                // packing amount; the host activity must be a StoreProductDetailActivity or the
                // cast fails.
                int[] location = new int[2];
                v.getLocationInWindow(location);
                View view = getActivity().getLayoutInflater().inflate(R.layout.layout_number, null);
                ((TextView)view.findViewById(R.id.tv)).setText(NumericFormat.formatDouble(packing));
                ((StoreProductDetailActivity)getActivity()).animateToCart(view, location);
                cartDetail.number = cartDetail.number + packing;
                cartDetailUpdater.splitQuantity(cartDetail, product, unit);
                // A quantity of zero or less deletes the stored line instead of saving it.
                // Example: number 12, one Box minus with packing 12 gives 0, so the line is
                // removed.
                if (cartDetail.number > 0) {
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                } else {
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                }
                // Rebinding every row reruns convertItemAt, which rereads each CartDetail and
                // reprices it; refreshTotal then updates the container.
                adapter.notifyDataSetChanged();
                refreshTotal();
            }
        });
        ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(FeedbackType.MINUS);
                cartDetail.number = cartDetail.number - packing;
                cartDetailUpdater.splitQuantity(cartDetail, product, unit);
                if (cartDetail.number > 0) {
                    DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                } else {
                    DaoHelper.getInstance().removeCartDetail(cartDetail);
                }
                adapter.notifyDataSetChanged();
                refreshTotal();
            }
        });
    }

    public void setChangeListener(StoreProductSkuFragment.SumChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sku_color;
    }

    @Override
    protected Observable createRequest() {
        // The request is tagged with data type 1 before the SKU data for this product is fetched.
        presenter.setDataType(1);
        return presenter.getSkuData(product);
    }

    // Reloads the cart total of this product and updates the summary view.
    private void refreshTotal() {
        // The string only triggers the chain; the DAO query runs in map on the schedulers supplied
        // by applySchedulers, and rxManager holds the subscription.
        rxManager.add(Observable.just("sumProSku")
                .map(new Func1<String, ProSkuTotal>() {
                    @Override
                    public ProSkuTotal call(String s) {
                        return DaoHelper.getInstance().getProSkuByProductId(storeId, userId, product.pid);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ProgressSubscriber(getActivity()){
                    @Override
                    protected void _onNext(Object o, int id) {
                        showTotal((ProSkuTotal)o, id);
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    protected void showTotal(final ProSkuTotal total, int id) {
                        final LinearLayout skuLayout = (LinearLayout)StoreProductSkuFragment.this.skuContainer;
                        final TextView numberView = (TextView) skuLayout.findViewById(R.id.tv);
                        // A zero total hides the container, so the edit dialog can only be opened
                        // while the total is nonzero.
                        skuLayout.setVisibility(total.sumNumber == 0 ? View.GONE : View.VISIBLE);
                        if (total.sumNumber != 0) {
                            ((TextView) skuLayout.findViewById(R.id.tv)).setText(NumericFormat.formatDouble(total.sumNumber));
                        }
                        // With SKU colors the total spans several lines, so direct editing is
                        // disabled; otherwise the single line in onlyCartDetail is edited.
                        if (product.hasSkuColor) {
                            skuLayout.setEnabled(false);
                        } else {
                            skuLayout.setEnabled(true);
                            // The listener is replaced on each refresh, so it always captures the
                            // latest total.
                            skuLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final CartDetail cartDetail = total.onlyCartDetail;
                                    CommonDialog dialog = new CommonDialog(StoreProductSkuFragment.this.getActivity(), true);
                                    View view = StoreProductSkuFragment.this.getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_sale_number, null);
                                    dialog.setCustomView(view);
                                    dialog.setIconResource(R.mipmap.dl_edit);
                                    dialog.show();

                                    // The dialog edits the count in default-spec packages, while
                                    // tvNumber shows the equivalent single units.
                                    final double unitRatio = getUnitRatio(product);
                                    final EditText etNumber = (EditText) view.findViewById(R.id.et_number);
                                    final TextView tvSpecNumber = (TextView) view.findViewById(R.id.tv_specNumber);
                                    final TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
                                    etNumber.setSelectAllOnFocus(true);
                                    // Seeds the field with the line's current count in the default
                                    // spec, selected on focus so typing replaces it.
                                    etNumber.setText(NumericFormat.formatDouble(cartDetail.packingNumber(specType)));
                                    tvNumber.setText(NumericFormat.formatDouble(cartDetail.number));

                                    tvSpecNumber.setText("x" + NumericFormat.formatDouble(unitRatio) + String.format("【%s】", unitName));
                                    etNumber.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {
                                            // Empty input counts as 0, and unparseable input also
                                            // falls back to 0. Example: unitRatio 12 and input 3
                                            // show 36 in tvNumber.
                                            String valueString = etNumber.getText().toString();
                                            double value;
                                            try {
                                                value = Double.parseDouble(StringUtils.isEmpty(valueString) ? "0" : valueString);
                                            } catch (NumberFormatException e) {
                                                value = 0;
                                            }
                                            tvNumber.setText(NumericFormat.formatDouble(value * unitRatio));

                                        }
                                    });

                                    dialog.setRightButton(StoreProductSkuFragment.this.getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Product mProduct = product;
                                            // The saved quantity is parsed back from tvNumber's
                                            // formatted text, that is, the single-unit value
                                            // shown.
                                            String valueString = tvNumber.getText().toString();
                                            double cartValue = Double.parseDouble(StringUtils.isEmpty(valueString) ? "0" : valueString);
                                            // number must be set before splitQuantity, which
                                            // derives the per-unit counts from it using the
                                            // default spec.
                                            cartDetail.number = cartValue;
                                            numberView.setText(NumericFormat.formatDouble(cartValue));
                                            skuLayout.setVisibility(cartValue == 0 ? View.GONE : View.VISIBLE);
                                            new PackingCalculator().splitQuantity(cartDetail, mProduct, specType);
                                            if (cartValue > 0) {
                                                DaoHelper.getInstance().saveOrUpdateCartDetail(cartDetail);
                                            } else {
                                                DaoHelper.getInstance().removeCartDetail(cartDetail);
                                            }
                                            if (changeListener != null) {
                                                // Only products without SKU colors reach here, so
                                                // the confirmed quantity is also the product total.
                                                changeListener.onSumChanged(cartValue);
                                            }
                                            // Rows are rebound to show the new split; the
                                            // container was already updated directly, so
                                            // refreshTotal is not called.
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        }
                        // Called on every successful refresh, including when the total is 0.
                        if (changeListener != null) {
                            changeListener.onSumChanged(total.sumNumber);
                        }
                    }
                }));
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        // The SKU list arrives in one request, so paging is turned off.
        getRecyclerView().setLoadingMoreEnabled(false);
    }

    public void setSkuContainer(View skuContainer) {
        this.skuContainer = skuContainer;
    }
}
