/*
 * Setting whose value is a double, with its name, memo, field type and id.
 */
package com.brivofen.api.bean.settings;

public class DoubleSettings {

    public double value;

    public String name;
    public String memo;
    public String fieldType;
    public long id;
}
