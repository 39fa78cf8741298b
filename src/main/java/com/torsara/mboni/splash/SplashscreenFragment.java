/*
 * Builds the splash view in code: a vertical, centered layout on the primary color, holding the
 * app name in large white text over an indeterminate progress bar. It takes no arguments and keeps
 * no state.
 */
package com.torsara.mboni.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsara.mboni.R;

/**
 * What the splash screen shows while it decides where to go: the app's name and a progress bar.
 */
public class SplashscreenFragment extends Fragment {

    public SplashscreenFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(getResources().getColor(R.color.primary));

        TextView name = new TextView(getContext());
        name.setText(R.string.app_name);
        // setTextSize with one argument takes scaled pixels, so 32 follows the user's font size
        // setting.
        name.setTextSize(32);
        // Opaque white, in ARGB.
        name.setTextColor(0xFFFFFFFF);
        name.setGravity(Gravity.CENTER);
        layout.addView(name);

        layout.addView(new ProgressBar(getContext()));
        return layout;
    }
}
