// Stand-in for stfalcon's FrescoImageViewer (not served): the images full screen in a dialog,
// one page each, loaded with Picasso; the overlay view lies on top.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageViewer {
    private final Dialog dialog;

    private ImageViewer(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onDismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final List<String> urls;
        private int startPosition;
        private View overlayView;

        public Builder(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        public Builder setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder setOverlayView(View view) {
            overlayView = view;
            return this;
        }

        public ImageViewer show() {
            ViewPager pager = new ViewPager(context);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return urls.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page is a plain ImageView, so, unlike the library's viewer, this stub
                    // has no pinch zoom and no swipe-to-dismiss gesture; the dialog closes only
                    // through the back key or onDismiss.
                    ImageView image = new ImageView(context);
                    container.addView(image);
                    Picasso.with(context).load(urls.get(position)).into(image);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            pager.setCurrentItem(startPosition);
            FrameLayout root = new FrameLayout(context);
            root.addView(pager);
            if (overlayView != null) root.addView(overlayView);
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(root);
            dialog.show();
            return new ImageViewer(dialog);
        }
    }
}
