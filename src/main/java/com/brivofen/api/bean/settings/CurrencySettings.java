package com.brivofen.api.bean.settings;

import com.brivofen.api.bean.store.Currency;

import java.io.Serializable;

/**
 * A currency setting; entity is the currency it points to, null when the slot is unset.
 */
public class CurrencySettings implements Serializable {
    public Currency entity;
}
