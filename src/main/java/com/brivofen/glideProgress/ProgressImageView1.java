/*
 * Combines an ImageView, a percentage label and a ProgressBar in one frame inflated from a layout
 * resource; callers load the image into getImageView() and push percentages through setProgress,
 * which keeps label and bar in step. Nothing here depends on a particular image library.
 */
package com.brivofen.glideProgress;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.core.R;

/**
 * <pre>
 *     desc  : 带进度的图像视图，不是glide特有的
 * </pre>
 */
public class ProgressImageView1 extends FrameLayout {

    private ImageView imageView;
    private TextView progressTextView;
    private ProgressBar progressBar;
    private int progress;

    public ProgressImageView1(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and assigns the child views; instances made
     * through the other constructors return null from the getters and have no label or bar for
     * setProgress to update.
     */
    public ProgressImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化控件
        View view = LayoutInflater.from(context).inflate(R.layout.layout_glide_imageview, null);
        imageView = (ImageView) view.findViewById(R.id.image);
        progressTextView = (TextView) view.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressTextView.setTextSize(14);
        progressTextView.setTextColor(Color.GRAY);
        addView(view);
    }

    public ProgressImageView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressImageView1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getProgressTextView() {
        return progressTextView;
    }

    public void setProgress(int newProgress) {
        this.progress = newProgress;
        // The label hides at exactly 0 and 100, so it shows only while a load is under way; the
        // bar is set in every case, e.g. 0 empties it.
        progressTextView.setVisibility(progress == 100 || progress == 0 ? GONE : VISIBLE);
        progressTextView.setText(progress + "%");
        progressBar.setProgress(progress);
    }
}
