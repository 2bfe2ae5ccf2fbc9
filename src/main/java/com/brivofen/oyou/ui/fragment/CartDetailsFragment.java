/*
 * Lists the lines of one cart and lets the user change quantities, delete lines and open a line.
 * newInstance fixes the store settings, pack checker and currency; each row shows soPrice and,
 * when soPrice is lower, basePrice struck through, both formatted with the currency's decimals.
 * Loading goes through presenter.getCart with the current source, cart and checker; onDataLoaded
 * passes the result to listener.onCartLoaded, and onDataCount reports whether the list is empty.
 * Quantity steps and deletions made from the row controls or a long press are written through
 * DaoHelper before the listener is notified. removeItemAt and setCartDetails change only the
 * adapter's list.
 */
package com.brivofen.oyou.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brivofen.api.bean.order.Cart;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.rep.CartData;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.calc.PackingCalculator;
import com.brivofen.calc.SoundPlayer;
import com.brivofen.core.api.ResData;
import com.brivofen.core.baselist.BaseListFragment;
import com.brivofen.core.baselist.BaseViewHolder;
import com.brivofen.core.util.FastDoubleClickUtil;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.util.glide.GlideRoundTransform;
import com.brivofen.core.widget.decoration.ColorDividerItemDecoration;
import com.brivofen.oyou.R;
import com.brivofen.oyou.presenter.CartDetailsPresenter;
import com.brivofen.oyou.ui.helper.CategoryNameFormatter;
import com.brivofen.ptutu.dao.AppMallStoreSettings;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.PackUnit;
import com.brivofen.widget.CommonDialog;
import com.brivofen.widget.SwipeItemLayout;

import java.util.List;

import rx.Observable;

public class CartDetailsFragment extends BaseListFragment<CartDetailsPresenter, CartDetail> {
	/**
	 * Passed to getCart on every load; onActivityResult switches it to "cartDetails".
	 */
	private String source;
	private Cart cart;
	private PackingCalculator priceCalculator;
	private CategoryNameFormatter priceHelper;
	private CartDetailsListener listener;
	private boolean overSaleEnabled = true;
	private String groupPriceType;
	/**
	 * Passed both to the button sound and to getCart.
	 */
	private PackUnit orderLimitChecker;
	private boolean helixPriceEnabled;
	private int titleMode;
	private CurrencySettings currencySettings;
	private String currencyCode;
	private String currencyName;
	/**
	 * Digits used when formatting soPrice and basePrice; 2 when no currency is set.
	 */
	private int currencyDecimals;
	private double exchangeRate;
	private AppMallStoreSettings storeSettings;

	/**
	 * settings is read unconditionally and must be non-null; currency may be null, which gives an
	 * empty name, 2 decimals and rate 1.0.
	 */
	public static CartDetailsFragment newInstance(Cart cart, AppMallStoreSettings settings, PackUnit orderLimitChecker,
			CurrencySettings currency) {
		CartDetailsFragment fragment = new CartDetailsFragment();
		fragment.orderLimitChecker = orderLimitChecker;
		fragment.storeSettings = settings;
		fragment.overSaleEnabled = settings.enableOverSale;
		fragment.cart = cart;
		fragment.currencySettings = currency;
		if (currency != null) {
			fragment.currencyName = currency.entity.name;
			fragment.currencyDecimals = currency.entity.decimals;
			fragment.currencyCode = currency.entity.name;
			fragment.exchangeRate = currency.entity.exchangeRate;
		} else {
			fragment.currencyName = "";
			fragment.currencyDecimals = 2;
			fragment.currencyCode = "BaseCurrency";
			fragment.exchangeRate = 1.0;
		}
		fragment.helixPriceEnabled = settings.enableHelixPrice;
		fragment.priceCalculator = new PackingCalculator();
		// The group price type is defaultGroupPrice unless appUserGroupPrice is non-empty and not
		// "unitPrice" in any case; for example, user "price2" wins, while user "UNITPRICE" keeps
		// the default. With group price off, it stays null.
		if (settings.enableGroupPrice) {
			fragment.groupPriceType = settings.defaultGroupPrice;
			if (!StringUtils.isEmpty(settings.appUserGroupPrice)) {
				if (!settings.appUserGroupPrice.equalsIgnoreCase("unitPrice")) {
					fragment.groupPriceType = settings.appUserGroupPrice;
				}
			}
		}
		fragment.priceHelper = new CategoryNameFormatter();
		fragment.titleMode = KFTApplication.getInstance().getShowTitleMode();
		fragment.showLoading = true;
		return fragment;
	}

	/**
	 * Shows soPrice; basePrice shows only when it is strictly higher, for example soPrice 8 and
	 * basePrice 10 at 2 decimals shows both with 10 struck through. Equal prices hide it.
	 */
	private void bindPrice(BaseViewHolder holder, CartDetail item) {
		holder.setText2(R.id.tv_soPrice,
				KFTApplication.getInstance().getMoney(currencyName,
						NumericFormat.formatDigitToStr(item.soPrice, currencyDecimals)));
		TextView basePrice = (TextView) holder.findView(R.id.tv_basePrice);
		if (item.soPrice < item.basePrice) {
			basePrice.setVisibility(View.VISIBLE);
			basePrice.setText(KFTApplication.getInstance().getMoney(currencyName,
					NumericFormat.formatDigitToStr(item.basePrice, currencyDecimals)));
			basePrice.getPaint().setAntiAlias(true);// 抗锯齿
			basePrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
		} else {
			basePrice.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK reloads; the source is changed first so that the
		// reload's getCart call sees "cartDetails".
		if (resultCode == getActivity().RESULT_OK && requestCode == 1) {
			this.source = "cartDetails";
			onRefresh();
		}
	}

	@Override
	public void onDataLoaded(int index, Object object) {
		if (listener != null) {
			// The object must be the ResData<CartData> produced by getCart; the cast runs only
			// when a listener is set.
			ResData<CartData> resData = (ResData<CartData>) object;
			listener.onCartLoaded(resData.data);
		}
	}

	@Override
	protected void onItemClick(View view, int position) {
		if (listener != null) {
			listener.onItemClicked(adapter.getItem(position), position);
		}
	}

	/**
	 * Applies the same null defaults as newInstance, then redraws every row so prices use the new
	 * name and decimals.
	 */
	public void setCurrency(CurrencySettings currencySettings) {
		this.currencySettings = currencySettings;
		if (currencySettings != null) {
			this.currencyName = currencySettings.entity.name;
			this.currencyDecimals = currencySettings.entity.decimals;
			this.currencyCode = currencySettings.entity.name;
			this.exchangeRate = currencySettings.entity.exchangeRate;
		} else {
			this.currencyName = "";
			this.currencyDecimals = 2;
			this.currencyCode = "BaseCurrency";
			this.exchangeRate = 1.0;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void convertItemAt(BaseViewHolder holder, final CartDetail item, final int position) {
		holder.setText2(R.id.idx, "" + (position + 1));
		TextView nameText = (TextView) holder.findView(R.id.tv_name);
		holder.setText2(R.id.tv_product_number, item.productNumber);
		bindPrice(holder, item);
		final ImageView imageView = (ImageView) holder.findView(R.id.iv);
		// The colour thumbnail is preferred and staticUrl used only when it is empty; with
		// neither, the placeholder is set directly.
		String thumbnailStaticUrl = StringUtils.isEmpty(item.colorThumbnailUrl) ? item.staticUrl : item.colorThumbnailUrl;
		Drawable placedrawable = KFTApplication.getInstance().getPlaceholder();
		if(!StringUtils.isEmpty(thumbnailStaticUrl)){
			// Loads with 5-pixel rounded corners into a SimpleTarget that sets the drawable on the
			// captured image view when ready.
			Glide.with(getActivity()).load(thumbnailStaticUrl)
			.transform(new BitmapTransformation[] { new GlideRoundTransform(getActivity(), 5) }).placeholder(placedrawable).error(placedrawable)
			.into(new SimpleTarget<GlideDrawable>() {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> arg1) {
					imageView.setImageDrawable(resource);
				}
			});
		}else{
			imageView.setImageDrawable(placedrawable);
		}
		String str = item.title1;

		nameText.setText(str);
		holder.setText2(R.id.tv_specNumber, "x" + NumericFormat.formatDouble(1.0));
		final TextView tv_number = (TextView) holder.findView(R.id.tv_number);
		final ImageView iv_minus = (ImageView) holder.findView(R.id.iv_minus);
		final ImageView iv_plus = (ImageView) holder.findView(R.id.iv_plus);
		tv_number.setText(NumericFormat.formatDouble(item.number));
		// The minus button is hidden once the quantity is 0 or less, so a line can't be stepped
		// below zero from the row.
		iv_minus.setVisibility(item.number <= 0 ? View.GONE : View.VISIBLE);
		iv_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (1.0 == 0.0) {
					return;
				}
				// The sound plays before the quantity changes.
				SoundPlayer.playPackSound(orderLimitChecker);
				item.number -= 1;
				// The quantity is already lowered at this point; a fast second tap undoes that and
				// returns without a dialog.
				if (item.number <= 0) {
					if (FastDoubleClickUtil.isFastDoubleClick()) {
						item.number += 1;
						return;
					}
					// The dialog opens with the quantity already reduced, so each button must
					// either restore it or remove the line.
					CommonDialog dialog = new CommonDialog(getActivity());
					dialog.setMessage(getString(R.string.confirm_delete));
					dialog.setLeftButton(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Cancel puts the quantity back, shows the minus button again and
							// notifies, with nothing written to storage.
							item.number += 1;
							iv_minus.setVisibility(View.VISIBLE);
							tv_number.setText(NumericFormat.formatDouble(item.number));
							if (listener != null) {
								listener.onCartUpdated(true);
							}
						}
					});
					dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirm deletes the line from storage and from the list at the
							// position captured when the row was bound.
							iv_minus.setVisibility(View.GONE);
							tv_number.setText(NumericFormat.formatDouble(item.number));
							DaoHelper.getInstance().removeCartDetail(item);
							adapter.getData().remove(position);
							adapter.notifyDataSetChanged();
							if (listener != null) {
								listener.onCartUpdated(true);
							}
						}
					});
					dialog.show();
				} else {
					// Above zero, the new quantity is stored before the count text and listener
					// are updated.
					DaoHelper.getInstance().saveOrUpdateCartDetail(item);
					tv_number.setText(NumericFormat.formatDouble(item.number));
					if (listener != null) {
						listener.onCartUpdated(true);
					}
				}
			}
		});
		iv_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (1.0 == 0.0) {
					return;
				}
				SoundPlayer.playPackSound(orderLimitChecker);
				// No upper limit is checked here; each tap is stored at once.
				item.number += 1;
				tv_number.setText(NumericFormat.formatDouble(item.number));
				iv_minus.setVisibility(item.number <= 0 ? View.GONE : View.VISIBLE);
				DaoHelper.getInstance().saveOrUpdateCartDetail(item);
				if (listener != null) {
					listener.onCartUpdated(true);
				}
			}
		});
		TextView tv_size = (TextView) holder.findView(R.id.tv_size);
		TextView tv_color = (TextView) holder.findView(R.id.tv_color);
		if (StringUtils.isEmpty(item.color)) {
			tv_color.setVisibility(View.INVISIBLE);
		} else {
			tv_color.setText(item.color);
			tv_color.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isEmpty(item.size)) {
			tv_size.setVisibility(View.INVISIBLE);
		} else {
			tv_size.setText(item.size);
			tv_size.setVisibility(View.VISIBLE);
		}
		// Swipe delete closes the swipe layout, removes the line from storage and the list, and
		// calls onItemDeleted rather than onCartUpdated.
		final SwipeItemLayout main = (SwipeItemLayout) holder.findView(R.id.swipe);
		holder.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				main.close();
				DaoHelper.getInstance().removeCartDetail(item);
				adapter.getData().remove(position);
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onItemDeleted(item);
				}
			}
		});

		// Clicks on the row's main area are routed to onItemClick with the bound position.
		holder.findView(R.id.main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClick(view, position);
			}
		});
	}

	public void setListener(CartDetailsListener listener) {
		this.listener = listener;
	}

	@Override
	public void onRefresh() {
		// The host is told that loading has started before the base class begins the reload.
		if (listener != null) {
			listener.onLoadingStateChanged(true);
		}
		super.onRefresh();
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.item_cart_detail;
	}

	@Override
	protected Observable createRequest() {
		presenter.setDataType(2);
		// A cart opened from a cart list ("cartList") is refreshed from the server first; any
		// other source reads the local lines only.
		return presenter.getCart(source, cart, orderLimitChecker);
	}

	@Override
	protected void initLayoutManager() {
		super.initLayoutManager();
		// The swipe touch listener lets rows slide open to reveal their delete action; loading
		// more is off because the cart loads whole.
		ColorDividerItemDecoration itemDecoration = new ColorDividerItemDecoration(getResources().getColor(R.color.lineColor), 1);
		getRecyclerView().addItemDecoration(itemDecoration);
		getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
		getRecyclerView().setLoadingMoreEnabled(false);
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadError(int errorType) {
	}

	int pendingCount = 0;

	@Override
	protected void onItemLongClick(View view, final int position) {
		final Activity activity = getActivity();
		CommonDialog dialog = new CommonDialog(activity);
		dialog.setMessage(getString(R.string.confirm_delete));
		dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CartDetail item = adapter.getItem(position);
				DaoHelper.getInstance().removeCartDetail(item);
				adapter.getData().remove(position);
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onItemDeleted(item);
				}
			}
		});
		dialog.show();
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Implemented by the host. onLoadingStateChanged is only ever called with true in this class,
	 * from onRefresh, and onCartUpdated is always passed true.
	 */
	public interface CartDetailsListener {
		public void onItemClicked(CartDetail item, int position);

		public void onCartLoaded(CartData result);

		public void onItemDeleted(CartDetail item);

		public void onCartUpdated(boolean needAni);

		public void onEmptyStateChanged(boolean isEmpty);

		public void onLoadingStateChanged(boolean isLoading);
	}

	/**
	 * Replaces the adapter's contents in place without touching storage; the adapter must already
	 * exist.
	 */
	public void setCartDetails(List<CartDetail> cartDetails) {
		adapter.getData().clear();
		adapter.getData().addAll(cartDetails);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDataCount(int totalCount) {
		if (listener != null) {
			listener.onEmptyStateChanged(adapter.getItemCount() <= 0);
		}
	}

	/**
	 * Removes from the list only, with no storage write and no listener call; positions at or
	 * beyond the count are ignored.
	 */
	public void removeItemAt(int position) {
		if (adapter.getItemCount() > position) {
			adapter.getData().remove(position);
			adapter.notifyDataSetChanged();
		}
	}
}
