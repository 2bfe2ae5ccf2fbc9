package com.lzy.imagepicker.a;

import com.lzy.imagepicker.bean.ImageItem;

/**
 * Stand-in for the image picker's image entry under the short name the app also uses (library not
 * served here). The same entry as com.lzy.imagepicker.bean.ImageItem.
 */
public class b_2 extends ImageItem {

    public b_2() {
    }
}
