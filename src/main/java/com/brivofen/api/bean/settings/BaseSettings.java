/*
 * Setting with an id and a string value; SystemSettings uses it for entries whose value is kept as
 * text.
 */
package com.brivofen.api.bean.settings;

import java.io.Serializable;

public class BaseSettings implements Serializable {
    public long id;
    public String value;
}
