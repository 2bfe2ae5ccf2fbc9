/*
 * Plain serializable record of one currency: its code, exchange rate, decimal places and enabled
 * flag.
 */
package com.brivofen.api.bean.store;

import java.io.Serializable;

public class Currency implements Serializable {

    public long id;
    public String code;
    public String type;
    public String name;
    public String memo;
    public double exchangeRate;
    public int decimals;
    public boolean reverseExchangeRate;
    public boolean enable;

}
