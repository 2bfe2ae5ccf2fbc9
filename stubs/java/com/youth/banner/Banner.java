package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.a.b_2;
import com.youth.banner.b.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner library's Banner view (library not served here).
 * A ViewPager with one ImageView per image, each filled through the given loader. Once started it
 * turns to the next page after the delay, wrapping to the first, and reports a tap on a page to
 * the listener with that page's position in the image list.
 * The chain methods exist under both names the app calls: c(int) = setDelayTime,
 * a(List) = setImages, a(loader) = setImageLoader, a(listener) = setOnBannerListener,
 * a() = start; d(int) sets the indicator style.
 */
public class Banner extends FrameLayout {

    /** Default time between two pages, in milliseconds. */
    private static final int DEFAULT_DELAY = 3000;

    private final ViewPager viewPager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Object> imageUrls = new ArrayList<>();
    private a_2 imageLoader;
    private b_2 listener;
    private int delayTime = DEFAULT_DELAY;
    private int indicatorStyle;
    private Drawable defaultImage;
    private boolean autoScale;
    private boolean started;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setShadowLayer(2f, 0f, 0f, Color.BLACK);
        indicator.setVisibility(GONE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    /** Time between two pages, in milliseconds. */
    public Banner c(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        return c(delayTime);
    }

    /** The images to show, in order; each entry is handed to the loader as it is. */
    public Banner a(List<?> imageUrls) {
        this.imageUrls = new ArrayList<Object>(imageUrls);
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        return a(imageUrls);
    }

    public Banner a(a_2 imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImageLoader(a_2 imageLoader) {
        return a(imageLoader);
    }

    /** Called with the position of a tapped page; may be set before or after start. */
    public Banner a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    public Banner setOnBannerListener(b_2 listener) {
        return a(listener);
    }

    /** 0 shows no indicator; any other style shows the page number as "current/total". */
    public Banner d(int style) {
        this.indicatorStyle = style;
        showIndicator();
        return this;
    }

    /** Shown while the list is empty, and on each page until its image has loaded. */
    public void setBannerDefaultImage(Drawable drawable) {
        this.defaultImage = drawable;
    }

    /** True crops each image to fill the page; false (the default) fits it inside. */
    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    /**
     * Builds the pages from the current list, shows the first one and starts turning.
     */
    public Banner a() {
        List<View> pages = new ArrayList<>();
        if (imageUrls.isEmpty() && defaultImage != null) {
            pages.add(newPage(-1));
        }
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView page = newPage(i);
            imageLoader.a(getContext(), imageUrls.get(i), page);
            pages.add(page);
        }
        viewPager.setAdapter(new Pages(pages));
        viewPager.setCurrentItem(0, false);
        started = true;
        showIndicator();
        scheduleTurn();
        return this;
    }

    public Banner start() {
        return a();
    }

    /** Replaces the images and starts again from the first. */
    public void update(List<?> imageUrls) {
        a(imageUrls);
        a();
    }

    /** The current image list (the entries as given). */
    public List getImageUrls() {
        return imageUrls;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private ImageView newPage(final int position) {
        ImageView page = new ImageView(getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.setScaleType(autoScale ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        if (defaultImage != null) {
            page.setImageDrawable(defaultImage);
        }
        if (position >= 0) {
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.a(position);
                    }
                }
            });
        }
        return page;
    }

    private void scheduleTurn() {
        handler.removeCallbacks(turnTask);
        if (started && delayTime > 0 && imageUrls.size() > 1) {
            handler.postDelayed(turnTask, delayTime);
        }
    }

    private void showIndicator() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (indicatorStyle == 0 || adapter == null || adapter.getCount() == 0) {
            indicator.setVisibility(GONE);
            return;
        }
        indicator.setText((viewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
        indicator.setVisibility(VISIBLE);
    }

    private static class Pages extends PagerAdapter {

        private final List<View> pages;

        Pages(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
