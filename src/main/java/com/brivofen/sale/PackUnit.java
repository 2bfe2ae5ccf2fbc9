/*
 * Packing levels, each with a display label and a numeric code from 0 to 3.
 */
package com.brivofen.sale;

import java.io.Serializable;

public enum PackUnit implements Serializable {
    Unit("Unit", 0), Bag("Bag", 1), BigBag("BigBag", 2), Box("Box", 3);

    private String label;
    private int code;

    PackUnit(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Joins code and label with an underscore, so Box prints as 3_Box rather than its enum
        // name.
        return code + "_" + label;
    }
}
