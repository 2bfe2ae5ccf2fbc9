package com.lzy.imagepicker.b;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the image picker's image loader interface (library not served here).
 * a(...) shows a local image file, b(...) shows an image in the full-size preview; width and
 * height are the size the image is shown at.
 */
public interface a_2 {

    void a(Activity activity, String path, ImageView imageView, int width, int height);

    void b(Activity activity, String path, ImageView imageView, int width, int height);
}
