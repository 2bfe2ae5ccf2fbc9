/*
 * Shows one store product's details: identity, price, image, packing specification, memo and
 * colour chips. All the work happens in initViews. It first takes the product from the launching
 * Intent or, failing that, from the local product database. Next it hides the optional rows, then
 * shows again only the rows that the product's data fills. The currency name, the unit-name map
 * and the packing fields together build both the per-unit rows and the combined spec line.
 */
package com.brivofen.oyou.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.brivofen.api.bean.settings.CurrencySettings;
import com.brivofen.api.bean.store.Product;
import com.brivofen.api.bean.store.SkuColor;
import com.brivofen.calc.ProductDbHelper;
import com.brivofen.calc.UnitNameMap;
import com.brivofen.core.BaseActivity;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.NumericFormat;
import com.brivofen.core.util.StringUtils;
import com.brivofen.core.widget.AutoFlowLayout;
import com.brivofen.oyou.R;
import com.brivofen.sale.PackUnit;

import java.util.Map;

public class StoreProductDetailActivity1 extends BaseActivity {

	/**
	 * Views are bound by id through StoreProductDetailActivity1_ViewBinding, which assigns these
	 * package-visible fields directly, so they cannot be made private.
	 */
	@BindView(R.id.iv_left)
	ImageView ivLeft;
	@BindView(R.id.iv_right)
	ImageView ivRight;
	@BindView(R.id.afl_colors)
	AutoFlowLayout aflColors;
	@BindView(R.id.afl_sizes)
	AutoFlowLayout aflSizes;
	@BindView(R.id.iv_icon)
	ImageView ivImage;
	@BindView(R.id.tv_name)
	TextView tvName;

	@BindView(R.id.tv_product_number)
	TextView tvProductNumber;
	@BindView(R.id.tv_price)
	TextView tvPrice;

	@BindView(R.id.tv_spec)
	TextView tvSpec;

	@BindView(R.id.rl_box_number)
	RelativeLayout rlBoxNumber;

	@BindView(R.id.rl_big_bag_number)
	RelativeLayout rlBigBagNumber;

	@BindView(R.id.rl_bag_number)
	RelativeLayout rlBagNumber;

	@BindView(R.id.rl_unit_number)
	RelativeLayout rlUnitNumber;

	@BindView(R.id.tv_color)
	TextView tvColor;
	@BindView(R.id.tv_size)
	TextView tvSize;

	@BindView(R.id.et_memo)
	EditText etMemo;

	@BindView(R.id.btn_cancel)
	TextView btnCancel;
	@BindView(R.id.btn_submit)
	TextView btnSubmit;

	/**
	 * The product shown on screen: taken from the Intent extra or, failing that, looked up by
	 * productId.
	 */
	Product product;
	long productId;
	/**
	 * Optional; when it is absent the price is shown with no currency name.
	 */
	private CurrencySettings currencySettings;

	@Override
	public int getLayoutId() {
		return R.layout.activity_product_detail1;
	}

	@Override
	protected void initViews() {
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				terminate(v);
			}
		});
		//解析传递过来的参数
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the extra is missing; that id still goes to the database lookup
			// below if no product object was sent.
			productId = intent.getLongExtra("productId", 0);
			currencySettings = (CurrencySettings) intent.getSerializableExtra("currencySettings");
			product = (Product) intent.getSerializableExtra("product");
			if (product == null) {
				// Fallback lookup for when the caller passed only an id; the second argument is
				// always 0 here.
				product = ProductDbHelper.getInstance().findProduct(productId, 0l);
			}
		}
		// Covers both a missing Intent and a failed lookup; returning here keeps every later line
		// from dereferencing a null product.
		if (product == null) {
			showToast2("请选择产品");
			terminate(null);
			return;
		}
		// Starts with every packing row and the colour section hidden; the blocks below show only
		// the rows the product fills, and the unit row stays hidden throughout.
		rlBoxNumber.setVisibility(View.GONE);
		rlBigBagNumber.setVisibility(View.GONE);
		rlBagNumber.setVisibility(View.GONE);
		rlUnitNumber.setVisibility(View.GONE);

		tvSize.setVisibility(View.GONE);
		tvColor.setVisibility(View.GONE);
		findViewById(R.id.line1).setVisibility(View.GONE);


		// Colours arrive as a JSON string and are parsed into skuColors so the colour section
		// below can read them; with an empty string any existing skuColors list is left as it is.
		if (!StringUtils.isEmpty(product.skuColorsJson)) {
			product.skuColors = Json2Bean.getList(product.skuColorsJson, SkuColor.class);
		}

		final String currencyUnit = currencySettings == null ? "" : currencySettings.entity.name;
		tvName.setText(product.title1);
		tvProductNumber.setText(product.productNumber);
		// The price text is the formatted unit price with the currency name appended directly,
		// with no space between them.
		tvPrice.setText(NumericFormat.formatDouble(product.unitPrice) + currencyUnit);

		// Glide shows the placeholder while loading and again if loading fails; with no URL the
		// image view is left untouched.
		if (!StringUtils.isEmpty(product.imageUrl)) {
			Glide.with((Activity) activity).load(product.imageUrl)
				.placeholder(R.drawable.placeholder)
				.error(R.drawable.placeholder)
				.fitCenter()
				.into(ivImage);
		}

		UnitNameMap unitNameMap = new UnitNameMap();
		Map<String, String> unitNames = unitNameMap.loadUnitNames();
		// The combined spec line lists box, big bag and bag in that order, joined with '、'; e.g.
		// with only box and bag packing set it reads '<box>/<box name>、<bag>/<bag name>', each
		// packing value formatted by NumericFormat.
		String spec = "";
		if (product.packingBox > 0) {
			String packing = NumericFormat.formatDouble(product.packingBox);
			rlBoxNumber.setVisibility(View.VISIBLE);
			// Looks up tv_spec inside this row rather than the top-level spec text; a packing of
			// zero or less leaves the row hidden.
			TextView tv = (TextView) rlBoxNumber.findViewById(R.id.tv_spec);
			tv.setText(unitNames.get(PackUnit.Box.getLabel()) + "x" + packing);
			spec = spec + (StringUtils.isEmpty(spec) ? "" : "、") + packing + "/" + unitNames.get(PackUnit.Box.getLabel());
		}

		if (product.packingBigBag > 0) {
			String packing = NumericFormat.formatDouble(product.packingBigBag);
			rlBigBagNumber.setVisibility(View.VISIBLE);
			TextView tv = (TextView) rlBigBagNumber.findViewById(R.id.tv_spec);
			tv.setText(unitNames.get(PackUnit.BigBag.getLabel()) + "x" + packing);
			spec = spec + (StringUtils.isEmpty(spec) ? "" : "、") + packing + "/" + unitNames.get(PackUnit.BigBag.getLabel());
		}

		if (product.packingBag > 0) {
			String packing = NumericFormat.formatDouble(product.packingBag);
			rlBagNumber.setVisibility(View.VISIBLE);
			TextView tv = (TextView) rlBagNumber.findViewById(R.id.tv_spec);
			tv.setText((unitNames.get(PackUnit.Bag.getLabel())) + "x" + packing);
			spec = spec + (StringUtils.isEmpty(spec) ? "" : "、") + packing + "/" + unitNames.get(PackUnit.Bag.getLabel());
		}
		tvSpec.setText(spec);

		//备注
		etMemo.setText(product.memo);

		//颜色
		if (!ListUtils.isEmpty(product.skuColors)) {
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			tvColor.setVisibility(View.VISIBLE);

			// Cleared before adding, so the layout holds only this product's chips.
			aflColors.clearViews();
			for (int i = 0; i < product.skuColors.size(); i++) {
				String colorNumber = product.skuColors.get(i).name;
				String colorValue = product.skuColors.get(i).bgColor;
				// Entries with an empty name are skipped entirely, even if they carry a colour
				// value.
				if (!StringUtils.isEmpty(colorNumber)) {
					View render = getLayoutInflater().inflate(R.layout.afl_textview_with_icon, null);
					View iv = render.findViewById(R.id.iv);
					if (!StringUtils.isEmpty(colorValue)) {
						try {
							// Color.parseColor throws IllegalArgumentException for strings it
							// cannot read; catching it here lets one bad value leave its chip
							// uncoloured without aborting the rest of the list.
							iv.setBackgroundColor(Color.parseColor(colorValue));
						} catch (IllegalArgumentException e) {
							// Unparseable value: keep the default background.
						}
					}
					TextView tv = (TextView) render.findViewById(R.id.tv);
					tv.setText(colorNumber);
					aflColors.addView(render);
				}
			}
		}

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
