package com.brivofen.api.bean;

/**
 * Nothing in this class keeps theSame in step with soPrice and basePrice.
 */
public class SalePrice {
    public double soPrice;// sale order price.
    public boolean theSame;// sale order price the same as basePrice.
    public double basePrice;
}
