/*
 * Loads images into ImageViews with Glide in two ways. One treats the path as a local file and
 * uses placeholders. The other passes the path through unchanged.
 */
package com.brivofen.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivofen.oyou.R;

import java.io.File;

public class PickerImageLoader implements com.lzy.imagepicker.b.a_2 {

    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is read as a local file and turned into a file Uri, so a remote URL would not
        // load here. The width and height are not used.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void b(Activity activity, String path, ImageView imageView, int width, int height) {
        // A null activity is skipped without loading. This method has no placeholder or error
        // image.
        if (activity != null) {
            Glide.with(activity).load(path)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);
        }
    }

}
