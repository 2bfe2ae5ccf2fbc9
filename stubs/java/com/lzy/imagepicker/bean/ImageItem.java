package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for the image picker's image entry (library not served here).
 * The app fills it under this name and under com.lzy.imagepicker.a.b_2 (a subclass with nothing
 * added), so lists of either kind reach the preview screen as the same type.
 */
public class ImageItem implements Serializable {

    /** The image's path or URL. */
    public String b;

    public ImageItem() {
    }
}
