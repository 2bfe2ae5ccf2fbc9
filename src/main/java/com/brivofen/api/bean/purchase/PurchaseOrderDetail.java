/*
 * Holds one line of a purchase order: product and variant, warehouse location, quantities split by
 * box, big bag, bag and unit, and packing sizes for those containers. It also carries received and
 * scanned counts and several prices. Gson fills it from JSON, with the key "id" going to detailId,
 * while the boxed _id is a separate field. The product is kept both as productJson text and as a
 * parsed Product. The full constructor sets only the text, and nothing in the class links the two
 * forms.
 */
package com.brivofen.api.bean.purchase;

import com.google.gson.annotations.SerializedName;
import com.brivofen.api.bean.store.Product;

public class PurchaseOrderDetail {
	/**
	 * Boxed so it can be null, in which case get_id() returns null and unboxing that result into a
	 * long throws NullPointerException. It is filled independently of detailId.
	 */
	public Long _id;
    /**
     * Binds the JSON key "id" to detailId. When the key is absent, detailId stays 0.
     */
    @SerializedName("id")
    public long detailId;
    /**
     * poId is a separate string, and nothing here checks it against this numeric order id.
     */
    public long purchaseOrderId;
    public String poId;
    public double poPrice;
    public String productNumber;
    public long productId;
    public String color;
    public String size;
    public long warehouseId;
    public String warehouseZone;
    /**
     * The container counts, number and totalPrice are stored side by side, and no method derives
     * one from another. A caller that changes boxNumber must update number and totalPrice itself
     * if they are meant to agree.
     */
    public double boxNumber;
    public double bigBagNumber;
    public double bagNumber;
    public double unitNumber;
    public double number;
    public double recvNumber;
    public double totalPrice;
    public String stockStatus;
    public String barcode1;
    public int guiGeType;
    public String guiGeName;
    public String guiGeCode;
    /**
     * Declared in the order big bag, box, bag, and the constructor parameters follow that same
     * order rather than the order of the count fields above.
     */
    public double packingBigBag;
    public double packingBox;
    public double packingBag;

    /**
     * Starts at 0 from the no-arg constructor and changes only by assignment. No method here
     * compares it with number or recvNumber.
     */
    public double scanNumber;
    public String lastUpdateTime;
    public double costPrice;
    public double unitPrice;
    /**
     * Text form of the product. product below is the parsed form, is not a constructor parameter,
     * and stays null until assigned.
     */
    public String productJson;
    public Product product;

    /**
     * Gson uses this constructor when present, so fields missing from the JSON keep Java defaults:
     * 0 for numbers, and null for _id, strings and product.
     */
    public PurchaseOrderDetail() {
    }

    /**
     * Takes 31 positional arguments covering every field except product. Seven doubles run
     * unbroken from boxNumber to totalPrice, and four more run from packingBigBag to scanNumber,
     * so passing them out of order compiles. For example, swapping the fifth and sixth arguments
     * of the first run stores the received count in number.
     */
    public PurchaseOrderDetail(Long _id, long detailId, long purchaseOrderId, String poId, double poPrice, String productNumber, long productId, String color, String size, long warehouseId, String warehouseZone, double boxNumber, double bigBagNumber, double bagNumber, double unitNumber, double number, double recvNumber, double totalPrice, String stockStatus, String barcode1, int guiGeType, String guiGeName, String guiGeCode, double packingBigBag, double packingBox, double packingBag, double scanNumber, String lastUpdateTime, double costPrice, double unitPrice, String productJson) {
        this._id = _id;
        this.detailId = detailId;
        this.purchaseOrderId = purchaseOrderId;
        this.poId = poId;
        this.poPrice = poPrice;
        this.productNumber = productNumber;
        this.productId = productId;
        this.color = color;
        this.size = size;
        this.warehouseId = warehouseId;
        this.warehouseZone = warehouseZone;
        this.boxNumber = boxNumber;
        this.bigBagNumber = bigBagNumber;
        this.bagNumber = bagNumber;
        this.unitNumber = unitNumber;
        this.number = number;
        this.recvNumber = recvNumber;
        this.totalPrice = totalPrice;
        this.stockStatus = stockStatus;
        this.barcode1 = barcode1;
        this.guiGeType = guiGeType;
        this.guiGeName = guiGeName;
        this.guiGeCode = guiGeCode;
        this.packingBigBag = packingBigBag;
        this.packingBox = packingBox;
        this.packingBag = packingBag;
        this.scanNumber = scanNumber;
        this.lastUpdateTime = lastUpdateTime;
        this.costPrice = costPrice;
        this.unitPrice = unitPrice;
        this.productJson = productJson;
    }

    public double getBagNumber() {
        return this.bagNumber;
    }

    public String getBarcode1() {
        return this.barcode1;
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

    public double getCostPrice() {
        return this.costPrice;
    }

    public long getDetailId() {
        return this.detailId;
    }

    public String getGuiGeCode() {
        return this.guiGeCode;
    }

    public String getGuiGeName() {
        return this.guiGeName;
    }

    public int getGuiGeType() {
        return this.guiGeType;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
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

    public String getPoId() {
        return this.poId;
    }

    public double getPoPrice() {
        return this.poPrice;
    }

    public long getProductId() {
        return this.productId;
    }

    public String getProductJson() {
        return this.productJson;
    }

    public String getProductNumber() {
        return this.productNumber;
    }

    public long getPurchaseOrderId() {
        return this.purchaseOrderId;
    }

    public double getRecvNumber() {
        return this.recvNumber;
    }

    public double getScanNumber() {
        return this.scanNumber;
    }

    public String getSize() {
        return this.size;
    }

    public String getStockStatus() {
        return this.stockStatus;
    }

    public double getTotalPrice() {
        return this.totalPrice;
    }

    public double getUnitNumber() {
        return this.unitNumber;
    }

    public double getUnitPrice() {
        return this.unitPrice;
    }

    public long getWarehouseId() {
        return this.warehouseId;
    }

    public String getWarehouseZone() {
        return this.warehouseZone;
    }

    public Long get_id() {
        return this._id;
    }

    /**
     * Setters below only assign, with no checks. None of them recomputes number or totalPrice.
     */
    public void setBagNumber(double bagNumber) {
        this.bagNumber = bagNumber;
    }

    public void setBarcode1(String barcode1) {
        this.barcode1 = barcode1;
    }

    public void setBigBagNumber(double bigBagNumber) {
        this.bigBagNumber = bigBagNumber;
    }

    public void setBoxNumber(double boxNumber) {
        this.boxNumber = boxNumber;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public void setGuiGeCode(String guiGeCode) {
        this.guiGeCode = guiGeCode;
    }

    public void setGuiGeName(String guiGeName) {
        this.guiGeName = guiGeName;
    }

    public void setGuiGeType(int guiGeType) {
        this.guiGeType = guiGeType;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public void setPackingBag(double packingBag) {
        this.packingBag = packingBag;
    }

    public void setPackingBigBag(double packingBigBag) {
        this.packingBigBag = packingBigBag;
    }

    public void setPackingBox(double packingBox) {
        this.packingBox = packingBox;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    /**
     * poPrice, costPrice and unitPrice are three separate stored prices. Changing one leaves the
     * others and totalPrice unchanged.
     */
    public void setPoPrice(double poPrice) {
        this.poPrice = poPrice;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * Changes only the text. The parsed product object keeps its previous value.
     */
    public void setProductJson(String productJson) {
        this.productJson = productJson;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public void setPurchaseOrderId(long purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public void setRecvNumber(double recvNumber) {
        this.recvNumber = recvNumber;
    }

    public void setScanNumber(double scanNumber) {
        this.scanNumber = scanNumber;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUnitNumber(double unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setWarehouseZone(String warehouseZone) {
        this.warehouseZone = warehouseZone;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
