/*
 * Address payload with contact, tax number, coordinates as lng/lat doubles that default to 0.0,
 * and a memo; UserAddress extends it with identifiers.
 */
package com.brivofen.api.bean.order;

import java.io.Serializable;

public class ReqUserAddress implements Serializable {
    public String city;
    public String country;
    public String address;
    public String postcode;
    public String phone;
    public String taxno;
    public String contact;
    public String email;
    public String company;
    public double lng;
    public double lat;
    public String state;

    public String memo;
}
