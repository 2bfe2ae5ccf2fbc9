package com.lzy.imagepicker;

import com.lzy.imagepicker.b.a_2;
import com.lzy.imagepicker.view.CropImageView;

/**
 * Stand-in for the image picker's settings singleton (library not served here).
 * Holds the loader that the preview screen shows images with, and the picking and cropping
 * settings the app gives at start. a() and getInstance() return the same instance.
 */
public class ImagePicker {

    private static ImagePicker instance;

    private a_2 imageLoader;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /** Crop frame size, in pixels (d(int), e(int)). */
    private int focusWidth;
    private int focusHeight;
    /** Size of the saved file, in pixels (b(int), c(int)). */
    private int outPutX;
    private int outPutY;
    /** Switches and count set by a(boolean), b/c/d(boolean) and a(int); nothing here reads them. */
    private boolean optionA;
    private boolean optionB;
    private boolean optionC;
    private boolean optionD;
    private int countA;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public static ImagePicker a() {
        return getInstance();
    }

    public a_2 getImageLoader() {
        return imageLoader;
    }

    public void a(a_2 imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void a(CropImageView.Style style) {
        this.style = style;
    }

    public void a(boolean value) {
        optionA = value;
    }

    public void b(boolean value) {
        optionB = value;
    }

    public void c(boolean value) {
        optionC = value;
    }

    public void d(boolean value) {
        optionD = value;
    }

    public void a(int value) {
        countA = value;
    }

    public void b(int outPutX) {
        this.outPutX = outPutX;
    }

    public void c(int outPutY) {
        this.outPutY = outPutY;
    }

    public void d(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void e(int focusHeight) {
        this.focusHeight = focusHeight;
    }
}
