/*
 * Loads an image into an ImageView.
 */
package com.brivofen.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivofen.oyou.R;

public class BannerImageLoader extends com.youth.banner.b.a_2 {

    @Override
    public void a(Context context, Object path, ImageView imageView) {
        // A BitmapDrawable is set straight as the view's background. Any other path goes to Glide,
        // which shows the same placeholder while loading and on failure and caches all variants on
        // disk. The application context ties the request to the app's lifecycle rather than the
        // activity's.
        if (path instanceof BitmapDrawable) {
            imageView.setBackground((Drawable) path);
        } else {
            Drawable placeholder = android.support.v7.content.res.AppCompatResources.getDrawable(context.getApplicationContext(), R.mipmap.placeholder);
            Glide.with(context.getApplicationContext()).load(path)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);
        }
    }

}
