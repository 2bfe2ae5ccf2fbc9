/*
 * Serializable image record holding full and thumbnail URLs in plain and static forms.
 */
package com.brivofen.api.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    public long id;
    public String url;
    public String staticUrl;
    public String thumbnailUrl;
    public String thumbnailStaticUrl;


    /**
     * This constructor is needed because declaring the String constructor removes the implicit
     * no-argument one.
     */
    public ImageInfo() {
    }

    public ImageInfo(String url) {
        this.url = url;
    }
}
