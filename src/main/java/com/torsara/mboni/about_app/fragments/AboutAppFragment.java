/*
 * Builds the about screen entirely in code as a centred vertical column holding the app name, a
 * version line and a licence button. The host activity must implement WouldShowLicence, or
 * onAttach throws. The button hands its click to the listener, which is held only between onAttach
 * and onDetach.
 */
package com.torsara.mboni.about_app.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsara.mboni.R;

/**
 * About screen: the app's name and version, and a button to its licence, which the host shows.
 */
public class AboutAppFragment extends Fragment {

    private WouldShowLicence mListener;

    public AboutAppFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView name = new TextView(getContext());
        name.setText(R.string.app_name);
        // The size is in sp, the unit TextView.setTextSize uses by default.
        name.setTextSize(28);
        layout.addView(name);

        // Stays empty if the package lookup fails, so the version line is still shown, with an
        // empty version.
        String version = "";
        try {
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView versionT = new TextView(getContext());
        versionT.setText(getString(R.string.version_app, version));
        layout.addView(versionT);

        Button licence = new Button(getContext());
        licence.setText(R.string.voir_licence);
        licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a click that arrives after onDetach has cleared the
                // listener.
                if (mListener != null) mListener.onShowLicence();
            }
        });
        layout.addView(licence);
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WouldShowLicence) {
            mListener = (WouldShowLicence) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement WouldShowLicence");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity once it is detached.
        mListener = null;
    }

    public interface WouldShowLicence {
        void onShowLicence();
    }
}
