/*
 * Setting whose value is a boolean, with its name, memo, field type and id.
 */
package com.brivofen.api.bean.settings;

public class BooleanSettings {
    public boolean value;

    public String name;
    public String memo;
    public String fieldType;
    public long id;
}
