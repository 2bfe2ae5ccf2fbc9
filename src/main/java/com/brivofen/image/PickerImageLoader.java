package com.brivofen.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.brivofen.oyou.R;

import java.io.File;

public class PickerImageLoader implements com.lzy.imagepicker.b.a_2 {

    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        // path is wrapped with Uri.fromFile, so it must be a local file path. A null path throws
        // from the File constructor.
        e_2.a(activity)
                .a(Uri.fromFile(new File(path)))
                .b(R.drawable.placeholder)
                .a(R.drawable.placeholder)
                .a(com.bumptech.glide.load.b.b_2.ALL)
                .a(imageView);
    }

    @Override
    public void b(Activity activity, String path, ImageView imageView, int width, int height) {
        // Unlike the method above, a null activity is skipped here. path is passed as given rather
        // than as a file Uri, and no placeholder is set.
        if (activity != null) {
            e_2.a(activity).a(path)
                    .a(com.bumptech.glide.load.b.b_2.ALL).a(imageView);
        }
    }

}
