/*
 * Product record that Gson fills from JSON and LitePal stores through DataSupport. Scalar fields
 * and JSON-text fields are database columns, and the JSON key "id" is read into pid. The block of
 * fields marked with ignore holds parsed lists, images, cart and total objects for in-memory use
 * only, so LitePal neither saves nor loads them. The deprecated salePrice builds a SalePrice from
 * the stored soPrice and basePrice alone.
 */
package com.brivofen.api.bean.store;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.CategoryInfo;
import com.brivofen.api.bean.ImageInfo;
import com.brivofen.api.bean.ProSkuTotal;
import com.brivofen.api.bean.SalePrice;
import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.req.ReqCurrency;
import com.brivofen.oyou.bean.SkuAttr;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 商品
 */
public class Product extends DataSupport implements Serializable {

    /**
     * The server's "id" arrives here as a long, unlike Category, which reads its "id" into an int.
     */
    @SerializedName("id")
    public long pid;
    public boolean newArrival;
    public String salability;
    public String memo;
    public double bagPrice;
    public double unitPrice;
    public String title2;
    public String imageUrl;
    public double secondPrice;
    public String categoryPath;
    public String promoEndDate;
    public int companyId;
    public boolean specialPrice;
    public long appMallStoreId;
    public String unit;
    public String categoryName;
    public String colorsJson;
    public String title1;
    public double stockAlarm;
    public boolean outofStock;
    public String expireTime;
    public long categorySort;
    public String productSizesJson;
    public String productNumber;
    public String lastUpdateTime;
    public boolean hasSkuColor;
    public String imagesJson;
    public String promoStartDate;
    public double packingBox;
    public double costPrice;
    public double soPrice;
    public double thirdPrice;
    public int categoryId;
    public double promoPrice;
    public boolean deleted;
    public boolean recommended;
    public double packingBigBag;
    public String currency;
    public double boxPrice;
    public double bigBagPrice;
    public long sort;
    public int lastTime;
    public double sumStock;
    public double packingBag;

    public String sizesJson;
    public double basePrice;
    public String uId;
    public String barCode1;
    public String barCode2;
    public String skuColorsJson;
    public String statisticJson;
    public String brand;
    public int parentId;
    public int rootId;
    public String color;

    /*非数据库字段*/
    @Column(ignore = true)
    public CategoryInfo category;
    /**
     * Each field from here through onlyCartDetail is skipped by LitePal, so it is empty after a
     * query until code fills it again. Java serialization still includes these fields, so
     * serializing a Product only succeeds if every non-null one is itself Serializable.
     */
    @Column(ignore = true)
    public ReqCurrency costCurrency;
    @Column(ignore = true)
    public List<ImageInfo> images;
    @Column(ignore = true)
    public List<String> imageUrls;
    @Column(ignore = true)
    public List<String> productSizes;
    @Column(ignore = true)
    public List<SkuAttr> sizes;
    @Column(ignore = true)
    public List<SkuAttr> colors;
    @Deprecated
    @Column(ignore = true)
    public List<SkuColor> skuColors;
    @Column(ignore = true)
    public ImageInfo image;
    @Column(ignore = true)
    public boolean noAttr;
    @Column(ignore = true)
    public boolean saved;
    /**
     * 产品总计信息
     */
    @Column(ignore = true)
    public ProSkuTotal proSkuTotal;
    /**
     * Starts at 1 on each new instance, and because Gson uses the no-argument constructor, JSON
     * without this key leaves it at 1 rather than 0.
     */
    @Column(ignore = true)
    public double inputNumber = 1;
    @Column(ignore = true)
    public CartDetail onlyCartDetail;

    /**
     * Unlike the fields above, this one has no ignore annotation. Its sumStock is a separate value
     * from the product's own sumStock column, and nothing here keeps the two in step.
     */
    public ProductStatistic statistic;

    /**
     * 返回只带有销售价和基础价的价格对象，其余参数不参与计算
     */
    @Deprecated
    public SalePrice salePrice(int priceType, String targetCurrency, double quantity, String targetUnit,
                               boolean isVip, double vipDiscount) {
        // All six arguments are ignored, so the call for priceType 2, quantity 10 and a VIP
        // discount gives the same result as any other call; SalePrice fields other than these two
        // keep their defaults.
        SalePrice salePrice = new SalePrice();
        salePrice.soPrice = soPrice;
        salePrice.basePrice = basePrice;
        return salePrice;
    }
}
