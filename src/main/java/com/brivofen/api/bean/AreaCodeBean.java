package com.brivofen.api.bean;

/**
 * One dialling area from the countries JSON: code is the prefix put before the phone number,
 * name the country shown next to it.
 */
public class AreaCodeBean {
    public String code;
    public String name;
}
