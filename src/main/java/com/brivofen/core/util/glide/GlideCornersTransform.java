/*
 * Scales and crops a bitmap to the requested size with Glide's centerCrop, then redraws it onto a
 * transparent ARGB_8888 bitmap with rounded corners. Any corner switched off with setRadius is
 * filled back in as a plain square. The radius is fixed at construction, but the four corner flags
 * can change later. getId folds the radius and the flags into the cache id, so each setting is
 * cached separately.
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
 * Crops the image to the target size and rounds only the corners chosen with setRadius; all four
 * until then.
 */
public class GlideCornersTransform extends BitmapTransformation {

    /**
     * Corner radius in px, equal to dp times screen density; 4 dp on a density 3 screen gives 12
     * px.
     */
    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public GlideCornersTransform(Context context, int dp) {
        super(context);
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    /**
     * true rounds that corner, false leaves it square.
     */
    public void setRadius(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A pooled bitmap of the target size is offered to centerCrop to draw into. If centerCrop
        // returns a different bitmap, the unused pooled one goes back to the pool, or is recycled
        // if the pool refuses it.
        Bitmap reuse = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap source = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
        if (reuse != null && reuse != source && !pool.put(reuse)) {
            reuse.recycle();
        }
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Pooled bitmaps can still hold old pixels, so clearing to transparent keeps the
        // rounded-off corners see-through.
        result.eraseColor(0);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The drawn rect matches the source size exactly, so source pixels map one to one and the
        // CLAMP edges never show.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Corners that stay square are painted over with plain squares.
        if (!leftTop) {
            // These squares use the same shader paint, so they show the source's own pixels; with
            // a 12 px radius this one covers 0 to 12 on both axes.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!rightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!leftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!rightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded to whole px, and each flag follows as true/false text, so changing
        // any corner gives a new cache key.
        return getClass().getName() + Math.round(radius) + leftTop + rightTop + leftBottom + rightBottom;
    }
}
