/*
 * Center-crops a bitmap to the requested size with Glide's TransformationUtils, then redraws it as
 * a rounded rectangle on a transparent ARGB_8888 bitmap. That bitmap is taken from the pool when
 * one fits. transform does the crop and hands the result to roundCrop; the px radius is fixed at
 * construction and also makes up the cache id.
 */
package com.brivofen.core.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the image to the target size and rounds all four corners by the given dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * dp times density; for example, 5 dp at density 2 is 10 px.
     */
    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pooled bitmap is offered to centerCrop to draw into. If it goes unused, it returns
        // to the pool, or is recycled if the pool refuses it.
        Bitmap reuse = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap source = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
        if (reuse != null && reuse != source && !pool.put(reuse)) {
            reuse.recycle();
        }
        return roundCrop(pool, source);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        // A null crop result passes straight through as null.
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Clears any old pooled pixels so the areas outside the rounded rect stay transparent.
        result.eraseColor(0);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Only the rounded px radius varies the id, so instances whose radii round to the same
        // value share cached results.
        return getClass().getName() + Math.round(radius);
    }
}
