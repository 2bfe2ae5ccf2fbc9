/*
 * Lets the user turn the stored cart into a sale order. initViews loads the cart, a saved or
 * fetched default address, and pay and shipping options from the local database, then fills a
 * RecyclerView whose header shows the recipient and whose footer holds coupon, memo, total and
 * option rows. Taps on those rows open other screens or bottom sheets, and onActivityResult writes
 * what they return into shared fields such as selectedAddress, couponId and couponPrice.
 * submitOrder creates the order with the memo, uploads the cart lines, then saves the order with
 * address, options and coupon. On success it clears the cart and opens the payment result screen,
 * and an OK return from that screen finishes this one with RESULT_OK.
 */
package com.brivofen.oyou;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.order.ReqAppUserSaleOrder;
import com.brivofen.api.bean.order.ReqCartDetail;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.rep.UserAddressesData;
import com.brivofen.api.bean.req.ReqCommon;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.ToastUtil;
import com.brivofen.core.util.UIHelper;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.adapter.CartDetailAdapter;
import com.brivofen.oyou.adapter.OptionAdapter;
import com.brivofen.oyou.ui.EditAddressActivity;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.oyou.ui.UserAddressesActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.dao.HandyMemo;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;
import com.brivofen.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 功能：提交订单
 */

public class SubmitOrderActivity extends TitleBaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.tv_discountTotal)
    TextView tvDiscountTotal;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    View headerView, footerView;
    /**
     * Found inside the inflated header (recipient name, address, add-address prompt) or footer
     * (coupon, memo, total, pay and shipping type). The memo, pay type and shipping type texts are
     * read back as they stand into the order request, so whatever these views display is what gets
     * submitted.
     */
    TextView recipientNameView, addAddressView , recipientAddressView,couponView,memoView, totalView, payTypeView, shippingTypeView;
    TextView printEndView;
    /**
     * Starts with an empty list in initViews, gets its rows from loadCartDetails, and has its
     * details cleared in onDestroy.
     */
    CartDetailAdapter cartAdapter;
    /**
     * Read once in initViews. Its currencyName, currencyDecimals and sumTotalPrice feed every
     * displayed total, including the discounted one.
     */
    private Cart cart;
    /**
     * Together with mallStoreId this keys the cart and its details in DaoHelper. The argument
     * order differs by method: getCart and clearCartDetails take (cartType, mallStoreId), while
     * getCartDetails takes (mallStoreId, cartType).
     */
    private int cartType;
    private long mallStoreId;
    private SharePreferenceUtils appStorePrefs;
    /**
     * Non-null from initViews onward, so showAddress and submitOrder can read its fields directly.
     * submitOrder refuses to run unless its sid is positive.
     */
    private UserAddress selectedAddress;
    /**
     * Recreated on each submission. It carries the id returned by createSaleOrder, which is used
     * for the detail upload, the save request and the bundle sent to the pay result screen.
     */
    private ReqAppUserSaleOrder saleOrder;
    /**
     * Set by the save callback and returned from the submission map. It is reset to null before
     * each save so that a previous submission's result is never reported again.
     */
    private ResData<SimpleData> submitResult;

    private String logTag = "SubmitOrderActivity";
    /**
     * Each screen opened for a result gets its own code, so onActivityResult can tell whether the
     * address editor, the address list, the pay result page or the coupon list has returned.
     */
    private int addressRequestCode = 1;
    private int userAddressesRequestCode = 2;
    private int payResultRequestCode = 3;
    private int couponRequestCode = 4;
    /**
     * Changes only when a coupon result passes the checks in onActivityResult. couponId is sent
     * with saveSaleOrder, while couponPrice only changes the displayed total.
     */
    private String couponId;
    private double couponPrice;

    /**
     * Option lists read from the database in initViews; they stay null if the lookup throws, and
     * the click handlers then do nothing.
     */
    private List<HandyMemo> payMethods, shippingMethods;
    private OptionAdapter payTypeAdapter, shippingTypeAdapter;
    /**
     * Both start at 0, which matches the first memo written into the view at startup. A selection
     * updates the index, and the next sheet opened highlights that row.
     */
    private int payTypeIndex, shippingTypeIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == addressRequestCode || requestCode == userAddressesRequestCode) {
                // A chosen or newly edited address replaces the selection. It is persisted both as
                // JSON under appUserAddress, which initViews parses on the next launch, and as
                // separate keys.
                UserAddress userAddress = (UserAddress) data.getSerializableExtra("userAddress");
                //保存默认地址
                appStorePrefs.put("appUserAddress", Json2Bean.toJsonFromBean(userAddress))
                        .put("appUserAddressId", userAddress.sid)
                        .put("appUserAddressCompany", userAddress.company)
                        .put("appUserAddressContact", userAddress.contact)
                        .put("appUserAddressPhone", userAddress.phone)
                        .put("appUserAddressAddress", userAddress.address)
                        .commit();
                selectedAddress = userAddress;
                showAddress(userAddress);
            }else if(requestCode == payResultRequestCode){
                // The pay result screen returned OK, so the OK result is passed on to this
                // screen's caller and the screen is closed.
                setResult(RESULT_OK);
                terminate(null);
            }else if(requestCode == couponRequestCode){
                // A coupon is accepted only when id is positive, couponId is non-empty and
                // couponPrice is positive. Otherwise any earlier coupon stays in effect.
                long id = data.getLongExtra("id",0);
                String newCouponId = data.getStringExtra("couponId");
                double newCouponPrice = data.getDoubleExtra("couponPrice",0);
                if(id <= 0 || StringUtils.isEmpty(newCouponId) || newCouponPrice <= 0){
                    return;
                }
                couponId = newCouponId;
                couponPrice = newCouponPrice;
                // 使用优惠券
                String strCouponPrice = cart.currencyName + NumericFormat.formatDouble( couponPrice );
                couponView.setText( "- " + strCouponPrice);
                // Only the bottom total is discounted; the footer total keeps the undiscounted
                // sum. A new coupon replaces the old one instead of stacking: with sumTotalPrice
                // 150, picking 20 and then 30 shows 120, not 100.
                String totalPrice =  cart.currencyName +
                        NumericFormat.addThousandSeparator(NumericFormat.formatDigitToStr(cart.sumTotalPrice - couponPrice, cart.currencyDecimals));
                tvTotalPrice.setText(totalPrice);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (cartAdapter != null) {
            cartAdapter.clearDetails();
        }
        footerView = null;
        headerView = null;
        cartAdapter = null;
        cart = null;
        saleOrder = null;
        submitResult = null;
        payMethods = null;
        shippingMethods = null;
        payTypeAdapter = null;
        shippingTypeAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();

        appStorePrefs = KFTApplication.getInstance().getAppStorePrefs();
        cartType = 999999;
        // mallStoreId falls back to 0 when nothing is stored. The cart is then fetched for that
        // store and the fixed cartType.
        mallStoreId = appStorePrefs.getLong("mallStoreId", 0);
        cart = DaoHelper.getInstance().getCart(cartType, mallStoreId);

        //获取默认地址
        String appUserAddress = appStorePrefs.getString("appUserAddress", "");
        // A stored JSON address is parsed; if parsing yields null, a blank address is used without
        // a network lookup. Only when nothing is stored does loadDefaultAddress fetch one from the
        // server.
        if (!StringUtils.isEmpty(appUserAddress)) {
            selectedAddress = Json2Bean.getT(appUserAddress, UserAddress.class);
            if (selectedAddress == null) {
                selectedAddress = new UserAddress();
            }
        }else {
            selectedAddress = new UserAddress();
            loadDefaultAddress();
        }

        //详情列表
        cartAdapter = new CartDetailAdapter(activity, new ArrayList<CartDetail>());
        com.cncoderx.recyclerviewhelper.a_2.a(rv, cartAdapter);
        rv.addItemDecoration(
                new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor), 1));
        rv.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));

        // Inflating with rv as parent but attachToRoot false gives the header the RecyclerView's
        // layout params without adding it to rv directly. The footer below is inflated the same
        // way.
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_cart_detail, rv, false);
        recipientNameView = (TextView) headerView.findViewById(R.id.tv_recName);
        recipientAddressView = (TextView) headerView.findViewById(R.id.tv_recAddress);
        addAddressView = (TextView) headerView.findViewById(R.id.tv_addAddress);
        com.cncoderx.recyclerviewhelper.a_2.a(rv, headerView);

        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_cart_detail, rv, false);
        couponView = (TextView)footerView.findViewById(R.id.tv_coupon);
        memoView = (TextView) footerView.findViewById(R.id.tv_memo);
        totalView = (TextView) footerView.findViewById(R.id.tv_total);
        payTypeView = (TextView) footerView.findViewById(R.id.tv_payType);
        shippingTypeView = (TextView) footerView.findViewById(R.id.tv_shippingType);
        com.cncoderx.recyclerviewhelper.a_2.b(rv, footerView);

        String companyPrintEnd = KFTApplication.getInstance().getGlobalPrefs().getString("CompanyPrintEnd", "");
        printEndView = (TextView) footerView.findViewById(R.id.tv_print_end);
        printEndView.setVisibility(View.GONE);
        // The footer's closing text line stays hidden unless the global prefs hold a non-empty
        // CompanyPrintEnd string.
        if(!StringUtils.isEmpty(companyPrintEnd)){
            printEndView.setText(companyPrintEnd);
            printEndView.setVisibility(View.VISIBLE);
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        addAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑地址
                UIHelper.jumpActivityForResult(activity, EditAddressActivity.class, addressRequestCode);
            }
        });

        // 收货地址
        headerView.findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 地址列表
                Bundle b = new Bundle();
                // When an address is set, its sid is passed to the list screen as userAddressId.
                // The chosen address comes back under userAddressesRequestCode.
                if(selectedAddress != null) {
                    b.putLong("userAddressId", selectedAddress.sid);
                }
                UIHelper.jumpActivityWithBundleForResult(activity, UserAddressesActivity.class, b, userAddressesRequestCode);
            }
        });

        // 优惠券
        footerView.findViewById(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();   
                // The coupon screen is opened with use=true, and its choice is handled under
                // couponRequestCode.
                b.putBoolean("use",true);
                UIHelper.jumpActivityWithBundleForResult(activity, CouponActivity.class, b, couponRequestCode);
            }
        });

        // A failed lookup is swallowed. payMethods may then be null, the view keeps its layout
        // text, and the click handler returns early.
        try {
            payMethods = DaoHelper.getInstance().getHandyMemos("SaleOrderPayMethod", mallStoreId);
            if(!ListUtils.isEmpty(payMethods)){
                payTypeView.setText(payMethods.get(0).memo);
            }
        }catch (Exception e){
        }
        payTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ListUtils.isEmpty(payMethods)){
                    return;
                }
                try {
                    View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_list, null);
                    final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                    dialog.setContentView(sheetView);
                    // Making the sheet container's background transparent is attempted separately.
                    // If it fails, a toast shows the error but the sheet still opens.
                    try {
                        View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
                        bottomSheet.setBackgroundResource(android.R.color.transparent);
                    }catch (Exception e){
                        ToastUtil.getInstance().showToast(activity, "err2 p:" + e.getMessage(), true);
                    }
                    dialog.show();
                    sheetView.findViewById(R.id.iv_close).setVisibility(View.GONE);
                    TextView tvTitle = (TextView) sheetView.findViewById(R.id.tv_title);
                    tvTitle.setText(R.string.pay_type);
                    final RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(R.id.recyclerView);
                    // Each opening builds a new adapter over the same payMethods list and
                    // highlights the stored payTypeIndex.
                    payTypeAdapter = new OptionAdapter(activity, payMethods);
                    payTypeAdapter.setSelectedPosition(payTypeIndex);
                    recyclerView.setAdapter(payTypeAdapter);

                    payTypeAdapter.setListener(new OptionAdapter.OptionSelectListener() {
                        @Override
                        public void onItemSelected(int position, HandyMemo option) {
                            // The chosen row's memo becomes the pay type text that submitOrder
                            // sends, and the index is kept for the next time the sheet opens.
                            payTypeIndex = position;
                            payTypeView.setText(option.memo);
                            dialog.dismiss();
                        }
                    });
                }catch (Exception e){
                    ToastUtil.getInstance().showToast(activity, "err p:" + e.getMessage(), true);
                }
            }
        });

        // Shipping options follow the same pattern as pay methods, read under the SaleOrderSender
        // key, with failures likewise swallowed.
        try {
            shippingMethods = DaoHelper.getInstance().getHandyMemos("SaleOrderSender", mallStoreId);
            if(!ListUtils.isEmpty(shippingMethods)){
                shippingTypeView.setText(shippingMethods.get(0).memo);
            }
        }catch (Exception e){
        }
        shippingTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ListUtils.isEmpty(shippingMethods)){
                    return;
                }
                try {
                    View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_list, null);
                    final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                    dialog.setContentView(sheetView);
                    try {
                        View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
                        bottomSheet.setBackgroundResource(android.R.color.transparent);
                    }catch (Exception e){
                        ToastUtil.getInstance().showToast(activity, "err2 s:" + e.getMessage(), true);
                    }
                    dialog.show();
                    sheetView.findViewById(R.id.iv_close).setVisibility(View.GONE);
                    TextView tvTitle = (TextView) sheetView.findViewById(R.id.tv_title);
                    tvTitle.setText(R.string.shipping_type);
                    final RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(R.id.recyclerView);
                    shippingTypeAdapter = new OptionAdapter(activity, shippingMethods);
                    recyclerView.setAdapter(shippingTypeAdapter);
                    shippingTypeAdapter.setSelectedPosition(shippingTypeIndex);
                    shippingTypeAdapter.setListener(new OptionAdapter.OptionSelectListener() {
                        @Override
                        public void onItemSelected(int position, HandyMemo option) {
                            // The chosen memo becomes the shippingType text sent with the order.
                            shippingTypeIndex = position;
                            shippingTypeView.setText(option.memo);
                            dialog.dismiss();
                        }
                    });
                }catch (Exception e){
                    ToastUtil.getInstance().showToast(activity, "err s:" + e.getMessage(), true);
                }
            }
        });

        // 备注
        footerView.findViewById(R.id.rl_memo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog cd = new CommonDialog(activity, true);
                View vEditText = getLayoutInflater().inflate(R.layout.dialog_edit_memo, null);
                TextView tvMessage = (TextView) vEditText.findViewById(R.id.tv_message);
                final EditText etEdit = (EditText) vEditText.findViewById(R.id.et);
                // The editor is prefilled with the current memo, and all of it is selected so that
                // typing replaces it.
                etEdit.setText(memoView.getText());
                etEdit.setSelection(0, etEdit.length());

                tvMessage.setText(getString(R.string.memo));
                cd.setCustomView(vEditText);
                cd.setIconResource(R.mipmap.dl_edit);
                cd.show();
                cd.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String text = etEdit.getText().toString();
                        // An empty entry is stored as an empty string. memoView is the only source
                        // of the memo that submitOrder sends.
                        if (StringUtils.isEmpty(text)) {
                            text = "";
                        }
                        memoView.setText(text);
                    }
                });
            }
        });


        // The cart's currency name, a space, and sumTotalPrice passed through the NumericFormat
        // helpers with currencyDecimals. The same text goes to both the bottom bar and the footer.
        String totalPrice = cart.currencyName + " "
                + NumericFormat.addThousandSeparator(NumericFormat.formatDigitToStr(cart.sumTotalPrice, cart.currencyDecimals));
        tvTotalPrice.setText(totalPrice);
        totalView.setText(totalPrice);
 
        // Shows whatever address was resolved above. Any later server default arrives through
        // loadDefaultAddress and redraws the header.
        showAddress(selectedAddress);
        loadCartDetails();
    }

    @Override
    public int getTitleText() {
        return R.string.confirm_order;
    }

    private void showAddress(UserAddress userAddress) {
        // A non-empty phone decides whether the recipient is shown. Otherwise only the add-address
        // prompt is made visible, and the name and address views keep their earlier text. For
        // company A, contact B and phone 1, the name line reads "A B  1": the separator added
        // after a non-empty prefix comes before the one placed in front of the phone.
        if (!StringUtils.isEmpty(userAddress.phone)) {
            addAddressView.setVisibility(View.GONE);
            String company = StringUtils.isEmpty(userAddress.company) ? "" : userAddress.company;
            company += (StringUtils.isEmpty(userAddress.contact) ? "" : " " + userAddress.contact);
            company += StringUtils.isEmpty(company) ? "" : " ";
            company += (StringUtils.isEmpty(userAddress.phone) ? "" : " " + userAddress.phone);
            recipientNameView.setText(company);
            recipientAddressView.setText(userAddress.address);
        } else {
            addAddressView.setVisibility(View.VISIBLE);
        }
    }

    //提交订单
    private void submitOrder() {
        // Without a network the submission stops before anything is sent.
        if (!NetUtil.isNetworkAvailable(activity)){
            showToastById(R.string.no_network);
            return;
        }

        final String memo = memoView.getText().toString();
        // A blank or unsaved address has no positive sid, so the user is asked to pick one.
        if (selectedAddress.sid <= 0) {
            showToastById(R.string.select_user_address);
            return;
        }

        final long appUserAddressId = selectedAddress.sid;
        String address = !StringUtils.isEmpty(selectedAddress.address) ? selectedAddress.address : ("");

        final ReqAppUserSaleOrder request = new ReqAppUserSaleOrder();
        request.appUserAddressId = appUserAddressId;
        request.phone = selectedAddress.phone;
        request.receiverName = selectedAddress.contact;
        request.sendingAddress = address;
        request.sendingMemo = memo;
        // These are the footer texts: the memo of the chosen option, or the layout's own text if
        // no options were loaded.
        request.payType = payTypeView.getText().toString();
        request.shippingType = shippingTypeView.getText().toString();

        // Observable.just with a label runs the map body exactly once per submission. The outer
        // ProgressSubscriber shows the submitting message while it runs.
        rxManager.add(Observable.just("submitOrder")
                .map(new Func1<String, ResData<SimpleData>>() {
                    @Override
                    public ResData<SimpleData> call(String s) {
                        StoreApi api = new StoreApi();
                        saleOrder = new ReqAppUserSaleOrder();
                        Logger.e(logTag, "1.开始上传订单。memo:" + memo);
                        // The create callback sets saleOrder.id only when the response's error
                        // code is 0; failures are only logged.
                        api.createSaleOrder(memo).subscribe(new ProgressSubscriber(activity){

                            @Override
                            protected void _onError(String message) {
                                Logger.e(logTag, "2.创建订单失败。" + message);
                            }

                            @Override
                            protected void _onNext(Object resData, int code) {
                                ResData<SimpleData> data = (ResData<SimpleData>) resData;
                                if(data.error.code == 0 ){
                                    saleOrder.id = data.data.id;
                                    Logger.e(logTag, "2.创建订单成功。" + Json2Bean.toJsonFromBean(saleOrder));
                                }else {
                                    Logger.e(logTag, "2.创建订单失败。" + Json2Bean.toJsonFromBean(data));
                                }
                            }
                        });
                        // Unless the create callback has set a positive id by this point, the map
                        // returns null, and the outer subscriber reports the generic fail string.
                        if (saleOrder.id <= 0) {
                            return null;
                        }

                        // The lines are read again from the database, not from the adapter. Each
                        // CartDetail's number becomes unitNumber, and productId, color, size and
                        // memo are copied as they are.
                        List<CartDetail> details = DaoHelper.getInstance().getCartDetails(mallStoreId, cartType);
                        List<ReqCartDetail> rDetails = new ArrayList<>();
                        ReqCartDetail d;
                        CartDetail cartDetail;
                        for (int i = 0; i < details.size(); i++) {
                            cartDetail = details.get(i);
                            d = new ReqCartDetail();
                            d.productId = cartDetail.productId;
                            d.color = cartDetail.color;
                            d.size = cartDetail.size;
                            d.unitNumber = cartDetail.number;
                            d.memo = cartDetail.memo;
                            rDetails.add(d);
                        }
                        Logger.e(logTag, "3.上传订单明细。saleOrderId:" + saleOrder.id + " details:" + Json2Bean.toJsonFromBean(rDetails));
                        // The detail upload's outcome is only logged and does not stop the save
                        // step that follows.
                        api.addSaleDetails(saleOrder.id, rDetails).subscribe(new ProgressSubscriber(activity) {
                            @Override
                            protected void _onError(String message) {
                                Logger.e(logTag, "4.上传订单明细。结果:" + message);
                            }

                            @Override
                            protected void _onNext(Object resData, int code) {
                                ResData<?> data = (ResData<?>) resData;
                                Logger.e(logTag, "4.上传订单明细。结果:" + Json2Bean.toJsonFromBean(data));
                            }
                        });

                        request.id = saleOrder.id;
                        // couponId is read here, when the map runs, so a coupon chosen after
                        // tapping submit is not included. It stays null if no valid coupon was
                        // ever returned.
                        request.couponId = couponId;
                        submitResult = null;
                        api.saveSaleOrder(request).subscribe(new ProgressSubscriber(activity){

                            @Override
                            protected void _onError(String message) {
                                Logger.e(logTag, "5.标记订单。结果:" + message);
                            }

                            @Override
                            protected void _onNext(Object resData, int code) {
                                submitResult = (ResData<SimpleData>) resData;
                                Logger.e(logTag, "5.标记订单。结果:" + Json2Bean.toJsonFromBean(submitResult));
                            }
                        });

                        // Returns whatever the save callback stored by the time this line runs. A
                        // null result takes the failure path below.
                        return submitResult;
                    }
                })
                .compose(RxSchedulers.<ResData<SimpleData>>applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<SimpleData>>(activity, getString(R.string.submitting)) {
                    @Override
                    protected void _onError(String message) {
                        // Submission errors are shown through showMessageDialog with the server or
                        // subscriber message.
                        showMessageDialog(message);
                    }

                    @Override
                    protected void _onNext(ResData<SimpleData> data, int code) {
                        // Success needs both a result and error code 0. It broadcasts the summary
                        // refresh, clears the stored cart, and opens the pay result screen with
                        // saleOrder.id. An OK return from that screen finishes this activity
                        // through onActivityResult.
                        if (data != null && data.error.code == 0) {
                            Intent intent = new Intent("kft.act.refresh.summary");
                            sendBroadcast(intent);
                            // 清空购物车
                            DaoHelper.getInstance().clearCartDetails(cartType, mallStoreId);
                            //成功
                            Bundle bundle=new Bundle();
                            bundle.putLong("saleOrderId",saleOrder.id);
                            UIHelper.jumpActivityWithBundleForResult(activity,PayResultActivity.class,bundle,payResultRequestCode);
                        } else {
                            // A failure reuses _onError, showing the server's message, or the fail
                            // string when no result came back.
                            _onError(data != null ? data.error.message : getString(R.string.fail));
                        }
                    }
                })
        );
    }

    /**
     * Asks the server for a single address and adopts the first record as the default, persisting
     * it under the same keys as a picked address. Errors and empty lists change nothing, so the
     * blank address stays and submitOrder keeps refusing until the user chooses one.
     */
    private void loadDefaultAddress() {
        // 取第一个收货地址作为默认地址
        ReqCommon param = new ReqCommon();
        param.limit = 1;
        rxManager.add(new StoreApi().getAddresses(param)
                .compose(RxSchedulers.<ResData<UserAddressesData>>applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<UserAddressesData>>(activity) {

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onNext(ResData<UserAddressesData> response, int code) {
                        if (response.error.code == 0 && !ListUtils.isEmpty(response.data.records)) {
                            UserAddress userAddress = response.data.records.get(0);
                            appStorePrefs.put("appUserAddress", Json2Bean.toJsonFromBean(userAddress))
                            .put("appUserAddressId", userAddress.sid)
                            .put("appUserAddressCompany",  userAddress.contact)
                            .put("appUserAddressContact", userAddress.contact)
                            .put("appUserAddressPhone", userAddress.phone)
                            .put("appUserAddressAddress", userAddress.address)
                            .commit();

                            selectedAddress = userAddress;
                            showAddress(userAddress);
                        }
                    }

                }));
    }

    /**
     * Reads the cart lines from the database inside the map and hands them to the adapter. An
     * empty list or an error leaves the adapter with its initial empty list.
     */
    private void loadCartDetails() {
        rxManager.add(Observable.just("cartDetails")
                        .map(new Func1<String, List<CartDetail>>() {
                            @Override
                            public List<CartDetail> call(String s) {
                                return DaoHelper.getInstance().getCartDetails(mallStoreId, cartType);
                            }
                        })
                        .compose(RxSchedulers.<List<CartDetail>>applySchedulers())
                        .subscribe(new ProgressSubscriber<List<CartDetail>>(activity) {

                            @Override
                            protected void _onError(String message) {

                            }

                            @Override
                            protected void _onNext(List<CartDetail> details, int code) {
                                if (!ListUtils.isEmpty(details)) {
                                    cartAdapter.setDetails(details);
                                }
                            }
                        })
        );
    }
}
