package com.brivofen.api.bean.mallStore;

/**
 * A mall region: code is the value stored and sent, name the label shown beside it.
 */
public class MallZone {
    public String code;
    public String name;

    public MallZone(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
