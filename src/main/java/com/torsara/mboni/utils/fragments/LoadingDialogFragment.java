/*
 * Lays a dimmed, full-size layer with a spinner and an optional text over a container that the
 * caller names, and adds or removes it as a fragment under a fixed tag. The text is kept in a
 * field because the view may not exist yet. showLoadingBar stores the text and then either
 * refreshes the shown view or adds the fragment, and onCreateView applies the stored text once it
 * has built the view.
 */
package com.torsara.mboni.utils.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress bar with an optional text, laid over a container of the host while it waits.
 */
public class LoadingDialogFragment extends Fragment {

    private static final String TAG = "LoadingDialogFragment";
    private String loadingText;
    private TextView textView;

    /**
     * Adds this fragment over the container; if it is already shown, only the text changes.
     */
    public void showLoadingBar(@Nullable String text, FragmentManager fragmentManager, @IdRes int containerId) {
        loadingText = text;
        // Calling again while the layer is shown only changes the text, so the fragment is never
        // added twice.
        if (isAdded()) {
            updateText();
        } else {
            // commitAllowingStateLoss lets this run even after the host has saved its state, where
            // commit would throw.
            fragmentManager.beginTransaction().add(containerId, this, TAG).commitAllowingStateLoss();
        }
    }

    public void hideLoadingBar(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(0x88000000);
        // Catches the touches meant for the views below while loading.
        root.setClickable(true);
        LinearLayout box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(new ProgressBar(inflater.getContext()));
        textView = new TextView(inflater.getContext());
        textView.setTextColor(Color.WHITE);
        box.addView(textView);
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        updateText();
        return root;
    }

    private void updateText() {
        if (textView != null) {
            textView.setText(loadingText);
            // A null text hides the text view, leaving the spinner alone. Before onCreateView,
            // textView is null and this does nothing.
            textView.setVisibility(loadingText == null ? View.GONE : View.VISIBLE);
        }
    }
}
