/*
 * Keeps its own list of banner items, and a nested adapter turns each item into a page: a frame
 * with a centre-cropped picture and the item's title along the bottom. A posted runnable moves to
 * the next page every SCROLL_DELAY_MS and posts itself again, so once startScroll has run, the
 * loop lasts until onDestroy removes it. Tapping a page passes that page's position to the
 * callback set last, if there is one.
 */
package com.torsara.mboni.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of images (loaded with Picasso), each with its title, that turns by itself once
 * startScroll is called.
 */
public class SimpleImageBanner extends ViewPager {

    private static final long SCROLL_DELAY_MS = 4000;
    private final List<BannerItem> items = new ArrayList<>();
    private OnImageClickCallback onImageClickCallback;

    public interface OnImageClickCallback {
        void onImageClick(int position);
    }

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 items there is no other page, but the runnable still posts itself again
            // below. The modulo wraps the last page to the first: with 3 items, page 2 goes to (2
            // + 1) % 3 = 0.
            if (items.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % items.size());
            }
            postDelayed(this, SCROLL_DELAY_MS);
        }
    };

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
    }

    /**
     * Copies the entries into the banner's own list, so adding to or removing from source later
     * changes nothing until setSource is called again. The notify makes the pager rebuild its
     * pages.
     */
    public SimpleImageBanner setSource(List<BannerItem> source) {
        items.clear();
        items.addAll(source);
        getAdapter().notifyDataSetChanged();
        return this;
    }

    public SimpleImageBanner setOnImageClickCallback(OnImageClickCallback callback) {
        onImageClickCallback = callback;
        return this;
    }

    public void startScroll() {
        // Removing first keeps repeated calls from stacking several loops, each of which would
        // move the page on.
        removeCallbacks(scroller);
        postDelayed(scroller, SCROLL_DELAY_MS);
    }

    public void onDestroy() {
        removeCallbacks(scroller);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(imageView);
            TextView titleView = new TextView(container.getContext());
            titleView.setText(items.get(position).title);
            titleView.setTextColor(Color.WHITE);
            titleView.setBackgroundColor(0x66000000);
            titleView.setPadding(16, 8, 16, 8);
            page.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // position is captured per page, so the callback gets the index into items of the page
            // that was tapped.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickCallback != null) {
                        onImageClickCallback.onImageClick(position);
                    }
                }
            });
            // Picasso fills the image when the load ends; the page is added and returned without
            // waiting for it.
            Picasso.with(container.getContext()).load(items.get(position).imgUrl).into(imageView);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
