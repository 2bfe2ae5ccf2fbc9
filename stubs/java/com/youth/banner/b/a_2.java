package com.youth.banner.b;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the banner library's image loader (library not served here).
 * The banner calls a(context, image, view) once for every page, with the entry of its image list
 * (a URL, a resource id, a drawable, as the app put in) and the page's ImageView.
 */
public abstract class a_2 {

    public abstract void a(Context context, Object path, ImageView imageView);
}
