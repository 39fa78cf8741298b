package com.torsara.mboni.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * A snackbar-like notice (message and optional action) placed in a parent ViewGroup and shaken
 * with an AndroidViewAnimations technique, once or in a loop until its action is tapped.
 */
public class ShackingSnackBar {

    private final long durationMs;
    private final Techniques technique;
    private final boolean loop;
    private final LinearLayout noticeView;
    private YoYo.YoYoString animation;

    /**
     * @param durationSeconds length of one shake, in seconds
     * @param parent          the ViewGroup the notice is added to
     */
    public ShackingSnackBar(int durationSeconds, Techniques technique, boolean loop, View parent, @StringRes int message) {
        this.durationMs = durationSeconds * 1000L;
        this.technique = technique;
        this.loop = loop;
        Context context = parent.getContext();
        noticeView = new LinearLayout(context);
        noticeView.setGravity(Gravity.CENTER_VERTICAL);
        noticeView.setBackgroundColor(0xFF323232);
        noticeView.setPadding(24, 8, 8, 8);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        noticeView.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ((ViewGroup) parent).addView(noticeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds an action button; a tap stops the shaking, then calls the listener.
     */
    public ShackingSnackBar setAction(@StringRes int text, final View.OnClickListener listener) {
        Button actionButton = new Button(noticeView.getContext());
        actionButton.setText(text);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnimation();
                listener.onClick(v);
            }
        });
        noticeView.addView(actionButton);
        return this;
    }

    public void show() {
        noticeView.setVisibility(View.VISIBLE);
        stopAnimation();
        animation = YoYo.with(technique)
                .duration(durationMs)
                .repeat(loop ? YoYo.INFINITE : 0)
                .playOn(noticeView);
    }

    private void stopAnimation() {
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }
}
