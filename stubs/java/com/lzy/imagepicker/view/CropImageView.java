package com.lzy.imagepicker.view;

/**
 * Stand-in for the image picker's crop view (library not served here): only the crop-frame shape
 * the app configures.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
