/*
 * Serializable supplier record: id, name, phone, address, city, country and a type string.
 */
package com.brivofen.api.bean;

import java.io.Serializable;

public class SupplierBean implements Serializable {

    public long id;
    public String address;
    public String country;
    public String city;
    public String name;
    public String phone;
    public String type;
}
