/*
 * Captures the calling activity's content view into a bitmap, compresses it to JPEG and attaches
 * the bytes to the given intent under KEY_PREVIEW_IMAGE, then launches that intent with a
 * right-to-left slide transition. Each launching overload builds two runnables: a capture task,
 * and a start runnable that the capture task posts to a main-thread Handler once the extra is set.
 * With a positive delay in milliseconds the capture runs on a one-shot scheduled thread; otherwise
 * it runs at once on the caller's thread. The context must be an Activity, since both steps cast
 * it.
 */
package com.brivofen.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brivofen.core.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IntentUtils {

    /**
     * Extra key under which the receiving activity finds the JPEG byte array.
     */
    public static String KEY_PREVIEW_IMAGE = "preview_image";

    public static void startPreviewActivity(final Context context, final Intent intent) {
        // A zero delay takes the synchronous branch, so the screenshot shows the screen at the
        // moment of the call.
        startPreviewActivity(context, intent, 0L);
    }

    public static void startPreviewActivity(final Context context, final Intent intent, long initialDelay) {
        // Bound to the main looper so the launch happens on the UI thread even when the capture
        // ran on the scheduler thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable start = new Runnable() {

            @Override
            public void run() {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.in_from_right,
                        R.anim.out_from_left
                );
            }
        };

        Runnable task = new Runnable() {

            @Override
            public void run() {
                View rootView = ((Activity) context).findViewById(android.R.id.content);
                ByteArrayOutputStream out = null;
                Bitmap bitmap = null;
                try {
                    // The bitmap matches the content view's current size; if the view has no width
                    // or height yet, createBitmap throws and the post below is never reached, so
                    // nothing is launched.
                    bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    rootView.draw(canvas);
                    out = new ByteArrayOutputStream();
                    // Only the compressed bytes travel in the intent; an uncompressed 1080 by 1920
                    // ARGB_8888 capture would take 1080 × 1920 × 4 = 8,294,400 bytes.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    intent.putExtra(KEY_PREVIEW_IMAGE, out.toByteArray());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Recycling is possible here because toByteArray already gave the intent its
                    // own copy of the data.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                handler.post(start);
            }
        };

        if (initialDelay > 0L) {
            ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.schedule(task, initialDelay, TimeUnit.MILLISECONDS);
            // Shutdown does not cancel the pending task, since delayed tasks still run after
            // shutdown by default; it lets the worker thread end once the capture has run.
            scheduledExecutorService.shutdown();
        } else {
            task.run();
        }
    }

    /**
     * Same capture-then-post flow, but launches with startActivityForResult so the result comes
     * back to the calling activity under requestCode.
     */
    public static void startPreviewActivity(final Context context, final Intent intent, long initialDelay,
                                            final int requestCode) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable start = new Runnable() {

            @Override
            public void run() {
                ((Activity) context).startActivityForResult(intent, requestCode);
                ((Activity) context).overridePendingTransition(
                        R.anim.in_from_right,
                        R.anim.out_from_left
                );
            }
        };

        Runnable task = new Runnable() {

            @Override
            public void run() {
                View rootView = ((Activity) context).findViewById(android.R.id.content);
                ByteArrayOutputStream out = null;
                Bitmap bitmap = null;
                try {
                    bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    rootView.draw(canvas);
                    out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    intent.putExtra(KEY_PREVIEW_IMAGE, out.toByteArray());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                handler.post(start);
            }
        };

        if (initialDelay > 0L) {
            ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.schedule(task, initialDelay, TimeUnit.MILLISECONDS);
            scheduledExecutorService.shutdown();
        } else {
            task.run();
        }
    }

    public static void startPreviewActivityForResult(Context context, Intent intent, int requestCode) {
        startPreviewActivity(context, intent, 0L, requestCode);
    }
}
