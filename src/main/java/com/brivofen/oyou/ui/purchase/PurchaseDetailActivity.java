/*
 * Shows one purchase order passed in the launching intent, lets the user edit its line prices
 * through an embedded details fragment, and sends the edited prices to the store. initViews reads
 * the order and merchant URL, fills the header, attaches the fragment, and wires the sales-factor
 * row and the submit button. The fragment's price and item callbacks recompute the total from the
 * lines. The factor dialog asks the fragment to recalculate using the entered factor. Both refresh
 * paths label the new total with the merchant currency name. When that name matches the order's
 * currency name, they also show the difference from the order's original total.
 */
package com.brivofen.oyou.ui.purchase;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.PurchaseApi;
import com.brivofen.api.bean.merchant.MerchantSettings;
import com.brivofen.api.bean.purchase.PurchaseOrder;
import com.brivofen.api.bean.purchase.PurchaseOrderDetail;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.req.ReqPurchaseDetail;
import com.brivofen.api.bean.store.Currency;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.NetUtil;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.ClearCacheResult;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.TitleBaseActivity;
import com.brivofen.oyou.ui.fragment.PurchaseOrderDetailsFragment;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class PurchaseDetailActivity extends TitleBaseActivity
{
	@BindView(R.id.tv_merchant_url)
	TextView        tvMerchantUrl;
	@BindView(R.id.tv_poId)
	TextView        tvPoId;
	@BindView(R.id.tv_time)
	TextView        tvTime;
	@BindView(R.id.tv_totalPrice)
	TextView        tvTotalPrice;
	@BindView(R.id.tv_totalPrice1)
	TextView        tvTotalPrice1;
	@BindView(R.id.tv_cha)
	TextView        tvCha;
	@BindView(R.id.ll_cha)
	LinearLayout    llCha;
	@BindView(R.id.tv_number)
	TextView        tvNumber;
	@BindView(R.id.tv_supplier)
	TextView        tvSupplier;
	@BindView(R.id.ll_prefix)
	LinearLayout    llPrefix;
	@BindView(R.id.tv_saleMultiple)
	TextView        tvSaleMultiple;
	@BindView(R.id.ll_saleMultiple)
	LinearLayout    llSaleMultiple;
	@BindView(R.id.tv_multiple)
	TextView        tvMultiple;
	@BindView(R.id.btn_submit)
	TextView        btnSubmit;

	/**
	 * Order number copied from the intent's order and passed to the fragment so it can load that
	 * order's lines.
	 */
	private String                        poId;
	private PurchaseOrder                 purchaseOrder;
	private PurchaseOrderDetailsFragment detailFragment;

	/**
	 * Currency name of the order itself, set in fillOrderInfo and left null when the order has no
	 * currency. It is compared with the merchant currency name to decide whether the price
	 * difference row is shown.
	 */
	private String orderCurrencyName;

	/**
	 * Parsed from the locally stored merchant settings JSON; its name labels every recalculated
	 * total.
	 */
	private Currency merchantCurrency;
	private String   merchantCurrencyName;
	private String   merchantUrl;

	/**
	 * Written by the inner update-request subscriber and read by the outer progress subscriber.
	 * Both are reset to null before each submit so an earlier attempt's outcome is not reported
	 * again.
	 */
	private ResData<SimpleData> submitResult;
	private String submitError;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_purchase_detail;
	}

	@Override
	public int getTitleText()
	{
		return R.string.my_purchase_order;
	}

	@Override
	protected void initViews()
	{
		super.initViews();

		// The order arrives serialized under "pOrder" and the merchant URL under "url". With no
		// intent both stay null, and the header and fragment are not set up.
		Intent intent = getIntent();
		if(intent!=null)
		{
			purchaseOrder = (PurchaseOrder) intent.getSerializableExtra("pOrder");
			merchantUrl = intent.getStringExtra("url");
		}

		tvMerchantUrl.setText(merchantUrl);

		if(!StringUtils.isEmpty(merchantUrl))
		{
			// Settings are looked up for the logged-in user and this URL. Without settings or
			// currency JSON the merchant currency name stays null and is later shown as empty.
			MerchantSettings ms = DaoHelper.getInstance().getMerchantSettings(KFTApplication
					.getInstance().getLoginUserID(), merchantUrl);
			if(ms != null && !StringUtils.isEmpty(ms.currencyJson))
			{
				merchantCurrency = Json2Bean.getT(ms.currencyJson,Currency.class);
				merchantCurrencyName = merchantCurrency.name;
			}
		}

		if(purchaseOrder!=null)
		{
			poId = purchaseOrder.poId;
			// fillOrderInfo must run before loadDetailFragment because it sets orderCurrencyName,
			// which loadDetailFragment hands to the fragment.
			fillOrderInfo();
			loadDetailFragment();
		}

		// The sales factor starts at 1.8 and is kept both as this tag and as the tvMultiple text.
		// The dialog opens with the number parsed back from that text.
		tvSaleMultiple.setTag(1.8);
		tvMultiple.setText(NumericFormat.formatDouble(1.8));
		tvSaleMultiple.setText(getString(R.string.sales_coefficient));
		llSaleMultiple.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showSalesFactorDialog(Double.parseDouble(tvMultiple.getText().toString()));
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(!NetUtil.isNetworkAvailable(activity))
				{
					showToastById(R.string.no_network);
					return;
				}

				submitResult = null;
				submitError = null;
				// The work runs inside a single-item observable so the outer ProgressSubscriber
				// shows the "submitting" indicator. The map builds the request, fires the update,
				// and stores its outcome in the shared fields; it returns null as the outer item.
				Observable<ClearCacheResult> obs = Observable.just("submit").map(new Func1<String, ClearCacheResult>()
				{

					@Override
					public ClearCacheResult call(String s)
					{
						// Nothing is sent when the fragment is missing or has no lines. The outer
						// subscriber then finds neither a result nor an error and shows its
						// fallback text.
						if(detailFragment!=null&&detailFragment.getDetails().size()>0)
						{
							SharePreferenceUtils prefsUtil = KFTApplication.getInstance()
									.getGlobalPrefs();
							String storeUrl = prefsUtil.getString("merchantUrl", "");
							String storeToken = prefsUtil.getString("merchantToken", "");

							List<PurchaseOrderDetail> details = detailFragment.getDetails();
							List<ReqPurchaseDetail> purchaseDetails = new ArrayList<ReqPurchaseDetail>();
							// Each line carries only its detail id, product id and current unit
							// price; quantities are not copied into the request.
							for(int i = 0; i < details.size(); i++)
							{
								PurchaseOrderDetail d = details.get(i);
								ReqPurchaseDetail ro = new ReqPurchaseDetail();
								ro.id = d.detailId;
								ro.productId = d.productId;
								ro.unitPrice = d.unitPrice;
								purchaseDetails.add(ro);
							}
							// The request uses the store URL and token saved in global preferences
							// and is keyed by purchaseOrder.id rather than poId.
							PurchaseApi purchaseApi = new PurchaseApi(storeUrl, storeToken);
							//更新po单详情
							purchaseApi.updatePurchaseOrderDetails(purchaseOrder.id, purchaseDetails, true).subscribe(new ProgressSubscriber<ResData<SimpleData>>(activity)
							{
								@Override
								protected void _onNext(ResData<SimpleData> simpleDataResData, int type)
								{
									submitResult = simpleDataResData;
								}

								@Override
								protected void _onError(String message)
								{
									submitError = message;
								}
							});
						}
						return null;
					}
				});
				rxManager.add(obs.compose(RxSchedulers.<ClearCacheResult>applySchedulers()).subscribe(new ProgressSubscriber<ClearCacheResult>(activity,getString(R.string.submitting))
				{
					@Override
					protected void _onNext(ClearCacheResult clearCacheResult, int type)
					{
						// Error code 0 means success: a toast, then the screen closes through
						// terminate(null). Any other code shows the server's own message.
						if(submitResult!=null)
						{
							if(submitResult.error.code==0)
							{
								showToast2(getString(R.string.success));
								terminate(null);
							}
							else
							{
								showToast2(submitResult.error.message);
							}
						}
						else
						{
							showToast2(submitError != null ? submitError : "异常:null");
						}
					}

					@Override
					protected void _onError(String message)
					{
						showToast2(message);
					}
				}));
			}
		});
	}

	/**
	 * Opens a dialog whose number field is prefilled with the current factor, with all text
	 * selected on focus. On confirm, the parsed value replaces the shown factor and the tag, and
	 * the totals are recalculated with it.
	 */
	private void showSalesFactorDialog(double number)
	{
		CommonDialog dialog = new CommonDialog(activity, true);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_edit_number, null);
		dialog.setCustomView(view);
		dialog.setIconResource(R.mipmap.dl_edit);
		dialog.show();
		dialog.setTitleAndMessage(getString(R.string.coefficient),getString(R.string.please_enter_sales_factor));
		final EditText et = (EditText) view.findViewById(R.id.et_number);
		et.setSelectAllOnFocus(true);
		et.setText(NumericFormat.formatDouble(number));

		dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String s = et.getText().toString();
				// An empty field counts as 0, so the factor can be set to zero. Non-numeric text
				// is ignored.
				double p;
				try
				{
					p = Double.parseDouble(StringUtils.isEmpty(s) ? "0" : s);
				}
				catch(NumberFormatException e)
				{
					return;
				}
				tvMultiple.setText(NumericFormat.formatDouble(p));
				tvSaleMultiple.setTag(p);
				tvSaleMultiple.setText(getString(R.string.sales_coefficient));
				final double markPrice = p;

				refreshMarkPrice(markPrice);
			}
		});
	}

	/**
	 * The fragment recalculates its lines with the given factor inside the progress subscriber's
	 * work, then refreshes. The returned total is shown in the merchant currency. If the merchant
	 * and order currency names match ignoring case, the difference from the original total is
	 * shown too: a new 1250 against an old 1000 gives 250. Otherwise the difference row is hidden.
	 * Errors are ignored.
	 */
	private void refreshMarkPrice(final double markPrice)
	{
		rxManager.add(Observable.just("markPrice").map(new Func1<String, Double>()
				{
					@Override
					public Double call(String s)
					{
						return detailFragment.recalculateTotal(markPrice);
					}
				}).compose(RxSchedulers.<Double>applySchedulers()).subscribe(new ProgressSubscriber<Double>(
						activity, getString(R.string.processing))
				{
					@Override
					protected void _onNext(Double aDouble, int type)
					{

						detailFragment.refresh();
						// A null name becomes empty so the label never reads "null" and the
						// equalsIgnoreCase call below has a non-null receiver.
						merchantCurrencyName = StringUtils.isEmpty(merchantCurrencyName)?"":merchantCurrencyName;
						tvTotalPrice1.setText(""+ NumericFormat.addThousandSeparator(NumericFormat
								.formatDouble(aDouble)) + " " + merchantCurrencyName);

						if(merchantCurrencyName.equalsIgnoreCase(orderCurrencyName))
						{
							llCha.setVisibility(View.VISIBLE);
							// Without an order the original total counts as 0, so the difference
							// equals the new total.
							double oldTotal = purchaseOrder == null ? 0 : purchaseOrder.totalPrice;
							double cha = aDouble - oldTotal;
							tvCha.setText(NumericFormat.formatDigitToStr(cha)
									+ " " + merchantCurrencyName);
						}
						else
						{
							llCha.setVisibility(View.GONE);
						}
					}

					@Override
					protected void _onError(String message){}
				}));
	}

	/**
	 * Requires a non-null purchaseOrder. The original total uses the order currency's decimals, or
	 * 2 when the order has no currency, while the quantity always uses 2. The supplier text is
	 * left unchanged when the order has no supplier.
	 */
	private void fillOrderInfo()
	{
		llPrefix.setVisibility(View.GONE);
		tvPoId.setText(purchaseOrder.poId);
		tvTime.setText(purchaseOrder.orderDateTime);
		int decimals = 2;
		if(purchaseOrder.currency!=null)
		{
			decimals = purchaseOrder.currency.decimals;
			orderCurrencyName = purchaseOrder.currency.name;
		}

		tvTotalPrice.setText(NumericFormat.addThousandSeparator(NumericFormat.formatDigitToStr(purchaseOrder
				.totalPrice,decimals)) + " " + orderCurrencyName);
		tvNumber.setText(NumericFormat.formatDigitToStr(purchaseOrder.sumNumber,2));
		if(purchaseOrder.supplier!=null)
		{
			String supplierName = purchaseOrder.supplier.name;
			tvSupplier.setText(supplierName);
		}
	}

	/**
	 * The store URL and token come from global preferences. The fragment is created and attached
	 * only on the first call; the currency name is passed to it on every call.
	 */
	private void loadDetailFragment()
	{
			SharePreferenceUtils prefsUtil = KFTApplication.getInstance().getGlobalPrefs();
			String storeUrl = prefsUtil.getString("merchantUrl", "");
			String storeToken = prefsUtil.getString("merchantToken", "");
			if(detailFragment==null)
			{
				detailFragment = PurchaseOrderDetailsFragment.newInstance(storeUrl,storeToken, poId);
				getSupportFragmentManager().beginTransaction().replace(R.id.container, detailFragment).
						commit();
				detailFragment.setUserVisibleHint(true);
				// Both price edits and item changes trigger refreshTotalPrice, which recomputes
				// the total from the lines without applying the sales factor.
				detailFragment.setListener(new PurchaseOrderDetailsFragment.OnPriceChangeListener()
				{
					@Override
					public void onPriceChanged()
					{
						refreshTotalPrice();//刷新总价
					}

					@Override
					public void onItemsChanged()
					{
						refreshTotalPrice();//刷新总价
					}
				});
			}
			else
			{
				// Later calls reuse the existing fragment with fresh credentials and order number
				// instead of replacing it.
				detailFragment.setParams(storeUrl, storeToken, poId);
			}

			detailFragment.setCurrencyName(orderCurrencyName);
	}

	/**
	 * 重新计算总价
	 */
	private void refreshTotalPrice()
	{
		// With no fragment or no lines the method returns, so an empty list leaves the last shown
		// total in place.
		if(detailFragment == null) return;
		if(detailFragment.getDetails().size()<=0) return;

		Observable<Double> obs = Observable.just("calcPrice").map(new Func1<String, Double>()
		{
			@Override
			public Double call(String s)
			{
				// Sums unit price times quantity over all lines. For example, lines of 2.5×4 and
				// 10×1 give 20.
				List<PurchaseOrderDetail> details = detailFragment.getDetails();
				double totalPrice = 0;
				for(int i = 0; i < details.size(); i++)
				{
					totalPrice += details.get(i).unitPrice * details.get(i).number;
				}

				return totalPrice;
			}
		});
		rxManager.add(obs.compose(RxSchedulers.<Double>applySchedulers()).subscribe(new ProgressSubscriber<Double>(activity)
		{
			@Override
			protected void _onNext(Double aDouble, int type)
			{
				merchantCurrencyName = StringUtils.isEmpty(merchantCurrencyName)?"":merchantCurrencyName;
				tvTotalPrice1.setText(NumericFormat.addThousandSeparator(NumericFormat
						.formatDouble(aDouble)) + " " + merchantCurrencyName);

				// This uses the same currency rule as refreshMarkPrice, but here the difference is
				// also formatted with thousand separators.
				if(merchantCurrencyName.equalsIgnoreCase(orderCurrencyName))
				{
					llCha.setVisibility(View.VISIBLE);
					double oldTotal = purchaseOrder == null ? 0 : purchaseOrder.totalPrice;
					double cha = aDouble - oldTotal;
					tvCha.setText(NumericFormat.addThousandSeparator
							(NumericFormat.formatDigitToStr(cha)) + " " + merchantCurrencyName);
				}
				else
				{
					llCha.setVisibility(View.GONE);
				}
			}

			@Override
			protected void _onError(String message)
			{
			}
		}));
	}
}
