/*
 * Represents one cart line: a product in a given color and size with quantities, prices, currency
 * data, display fields and optional store and attribute objects. Quantities are kept both as a
 * total, number, and as counts per pack level (boxes, big bags, bags, single units) alongside
 * per-level pack sizes. makeSku builds a product-color-size key, packingNumber(PackUnit) picks the
 * count for one pack level, and qty recomputes number from the level counts and a Product's pack
 * sizes, overwriting the stored total. The full constructor sets every field except appMallStore,
 * colors and sizes, which stay null until assigned.
 */
package com.brivofen.api.bean.order;

import com.google.gson.annotations.SerializedName;
import com.brivofen.sale.PackUnit;
import com.brivofen.api.bean.mallStore.MallStore;
import com.brivofen.api.bean.store.Product;
import com.brivofen.oyou.bean.SkuAttr;

import java.util.List;

public class CartDetail {
    /**
     * Local key, boxed so it can be null; separate from sid, which Gson reads and writes under the
     * JSON name "id". The names differ by case, so Gson keeps ID and sid as two properties.
     */
    public Long ID;
    @SerializedName("id")
    public long sid; // 同步后的Id
    public long appUserId; // 用户id
    public long appMallStoreId; // 商铺ID
    public String currencyType; // 货币标识
    public long productId; // 产品ID
    public String color; // 颜色
    public String size; // 尺寸
    /**
     * Total in single units; qty overwrites it, so a value set through setNumber lasts only until
     * the next qty call.
     */
    public double number; // 数量
    /**
     * Shares its name with the packingNumber(PackUnit) method, but that method never reads this
     * field.
     */
    public double packingNumber; // 包装量
    public double basePrice; // 原价
    public double soPrice; // 售价
    public double discount; // 折扣
    public double totalPrice; // 金额
    public String memo; // 备注
    public boolean deleted; // 删除标记
    /**
     * Counts per pack level; qty multiplies each by the matching Product pack size, while
     * unitNumber is added as is.
     */
    public double boxNumber; // 箱数
    public double bigBagNumber; // 大包数
    public double bagNumber; // 小包数
    public double unitNumber; // 单品数
    /**
     * Pack sizes copied onto the line; qty ignores these three and uses the Product's packingBox,
     * packingBigBag and packingBag instead.
     */
    public double packingBox; // 包装量
    public double packingBigBag; // 包装量
    public double packingBag; // 包装量

    // 货币
    public int decimals;         //: 价格和数量小数位数
    public String currency;       //: 货币名称
    /**
     * An int here, whereas Cart and ReqCartDetail hold currencyId as a long, so copying from them
     * needs a narrowing cast.
     */
    public int currencyId;       //: 货币ID

    // 产品信息
    public String bgColor;        //: 颜色值
    public String title1;
    public String title2;
    public String productNumber;  //: 货号

    public String staticUrl; // 产品图片url
    public String thumbnailStaticUrl; // 压缩图url
    /**
     * Raw text kept beside the colors and sizes lists; nothing in this class converts between the
     * strings and the lists.
     */
    public String colorsJson;
    public String sizesJson;
    public String colorUrl; // sku图片url
    public String colorThumbnailUrl; // sku压缩图片url

    /**
     * Not set by the full constructor, so it is null unless assigned afterwards.
     */
    public MallStore appMallStore; // 商铺信息

    /**
     * Set by the constructor, by setSku or by makeSku; whichever runs last wins.
     */
    public String sku;
    /**
     * Like sizes, not set by the full constructor and null until assigned.
     */
    public List<SkuAttr> colors;// 颜色数组（Attr）
    public List<SkuAttr> sizes;// 尺寸数组（Attr）

    public CartDetail() {
    }

    public CartDetail(Long ID, long sid, long appUserId, long appMallStoreId, String currencyType, long productId, String color, String size, double number, double packingNumber, double basePrice, double soPrice, double discount, double totalPrice, String memo, boolean deleted, double boxNumber, double bigBagNumber, double bagNumber, double unitNumber, double packingBox, double packingBigBag, double packingBag, int decimals, String currency, int currencyId, String bgColor, String title1, String title2, String productNumber, String staticUrl, String thumbnailStaticUrl, String colorsJson, String sizesJson, String colorUrl, String colorThumbnailUrl, String sku) {
        this.ID = ID;
        this.sid = sid;
        this.appUserId = appUserId;
        this.appMallStoreId = appMallStoreId;
        this.currencyType = currencyType;
        this.productId = productId;
        this.color = color;
        this.size = size;
        this.number = number;
        this.packingNumber = packingNumber;
        this.basePrice = basePrice;
        this.soPrice = soPrice;
        this.discount = discount;
        this.totalPrice = totalPrice;
        this.memo = memo;
        this.deleted = deleted;
        this.boxNumber = boxNumber;
        this.bigBagNumber = bigBagNumber;
        this.bagNumber = bagNumber;
        this.unitNumber = unitNumber;
        this.packingBox = packingBox;
        this.packingBigBag = packingBigBag;
        this.packingBag = packingBag;
        this.decimals = decimals;
        this.currency = currency;
        this.currencyId = currencyId;
        this.bgColor = bgColor;
        this.title1 = title1;
        this.title2 = title2;
        this.productNumber = productNumber;
        this.staticUrl = staticUrl;
        this.thumbnailStaticUrl = thumbnailStaticUrl;
        this.colorsJson = colorsJson;
        this.sizesJson = sizesJson;
        this.colorUrl = colorUrl;
        this.colorThumbnailUrl = colorThumbnailUrl;
        this.sku = sku;
    }

    /**
     * Joins the three parts with hyphens, e.g. productId 1024, color "Red", size "M" give
     * "1024-Red-M"; a null color or size is written as the text "null", giving "1024-null-M".
     */
    public void makeSku() {
        this.sku = productId + "-" + color + "-" + size;
    }

    /**
     * Returns the stored count at the requested level without converting to units, e.g. Bag with
     * bagNumber 3 returns 3. Levels are compared by identity, and any other unit, including null,
     * falls through to the total number.
     */
    public double packingNumber(PackUnit packUnit) {
        if (packUnit == PackUnit.Box) {
            return this.boxNumber;
        } else if (packUnit == PackUnit.BigBag) {
            return this.bigBagNumber;
        } else if (packUnit == PackUnit.Bag) {
            return this.bagNumber;
        } else {
            return this.number;
        }
    }

    // 按产品包装量重新计算数量，产品不匹配时为0
    public double qty(Product p) {
        // Worked case for a matching product: boxes 2 x packingBox 12 = 24, big bags 1 x 6 = 6,
        // bags 3 x 2 = 6, plus 4 units, gives 40. A null product also leaves 0.
        double q1 = 0.0;
        // Matches on p.pid against productId; a product with another id yields 0 even if its pack
        // sizes are valid.
        if (p != null && p.pid == productId) {
            q1 = this.boxNumber * p.packingBox + this.bigBagNumber * p.packingBigBag + this.bagNumber * p.packingBag + this.unitNumber;
        }
        // Written even when the result is 0, so a null or mismatched product wipes the previous
        // total.
        this.number = q1;
        return this.number;
    }

    public long getAppMallStoreId() {
        return this.appMallStoreId;
    }

    public long getAppUserId() {
        return this.appUserId;
    }

    public double getBagNumber() {
        return this.bagNumber;
    }

    public double getBasePrice() {
        return this.basePrice;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public double getBigBagNumber() {
        return this.bigBagNumber;
    }

    public double getBoxNumber() {
        return this.boxNumber;
    }

    public String getColor() {
        return this.color;
    }

    public String getColorThumbnailUrl() {
        return this.colorThumbnailUrl;
    }

    public String getColorUrl() {
        return this.colorUrl;
    }

    public String getColorsJson() {
        return this.colorsJson;
    }

    public String getCurrency() {
        return this.currency;
    }

    public int getCurrencyId() {
        return this.currencyId;
    }

    public String getCurrencyType() {
        return this.currencyType;
    }

    public int getDecimals() {
        return this.decimals;
    }

    /**
     * A boolean read through a get-prefixed name rather than isDeleted; it only marks the line and
     * removes nothing by itself.
     */
    public boolean getDeleted() {
        return this.deleted;
    }
    public double getDiscount() {
        return this.discount;
    }

    public Long getID() {
        return this.ID;
    }

    public String getMemo() {
        return this.memo;
    }

    public double getNumber() {
        return this.number;
    }

    public double getPackingBag() {
        return this.packingBag;
    }

    public double getPackingBigBag() {
        return this.packingBigBag;
    }

    public double getPackingBox() {
        return this.packingBox;
    }

    public double getPackingNumber() {
        return this.packingNumber;
    }

    public long getProductId() {
        return this.productId;
    }

    public String getProductNumber() {
        return this.productNumber;
    }

    public long getSid() {
        return this.sid;
    }

    public String getSize() {
        return this.size;
    }

    public String getSizesJson() {
        return this.sizesJson;
    }

    public String getSku() {
        return this.sku;
    }
    public double getSoPrice() {
        return this.soPrice;
    }

    public String getStaticUrl() {
        return this.staticUrl;
    }

    public String getThumbnailStaticUrl() {
        return this.thumbnailStaticUrl;
    }

    public String getTitle1() {
        return this.title1;
    }

    public String getTitle2() {
        return this.title2;
    }

    public double getTotalPrice() {
        return this.totalPrice;
    }

    public double getUnitNumber() {
        return this.unitNumber;
    }

    public void setAppMallStoreId(long appMallStoreId) {
        this.appMallStoreId = appMallStoreId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public void setBagNumber(double bagNumber) {
        this.bagNumber = bagNumber;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBigBagNumber(double bigBagNumber) {
        this.bigBagNumber = bigBagNumber;
    }

    public void setBoxNumber(double boxNumber) {
        // Changes only the box count; number is not recalculated until qty is called again.
        this.boxNumber = boxNumber;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorThumbnailUrl(String colorThumbnailUrl) {
        this.colorThumbnailUrl = colorThumbnailUrl;
    }

    public void setColorUrl(String colorUrl) {
        this.colorUrl = colorUrl;
    }

    public void setColorsJson(String colorsJson) {
        this.colorsJson = colorsJson;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * A value set here lasts only until the next qty call, which replaces it with the sum from the
     * pack-level counts.
     */
    public void setNumber(double number) {
        this.number = number;
    }

    public void setPackingBag(double packingBag) {
        this.packingBag = packingBag;
    }

    public void setPackingBigBag(double packingBigBag) {
        this.packingBigBag = packingBigBag;
    }

    /**
     * Has no effect on qty, which takes pack sizes from the Product it is given.
     */
    public void setPackingBox(double packingBox) {
        this.packingBox = packingBox;
    }

    public void setPackingNumber(double packingNumber) {
        this.packingNumber = packingNumber;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    /**
     * Changes the id that Gson writes as "id"; the local ID is left as it was.
     */
    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSizesJson(String sizesJson) {
        this.sizesJson = sizesJson;
    }

    /**
     * Replaces any key built by makeSku; a later makeSku call overwrites this value again.
     */
    public void setSku(String sku) {
        this.sku = sku;
    }
    public void setSoPrice(double soPrice) {
        this.soPrice = soPrice;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public void setThumbnailStaticUrl(String thumbnailStaticUrl) {
        this.thumbnailStaticUrl = thumbnailStaticUrl;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Counted one for one in qty, with no pack-size multiplier, e.g. 4 units add exactly 4 to
     * number.
     */
    public void setUnitNumber(double unitNumber) {
        this.unitNumber = unitNumber;
    }
}
