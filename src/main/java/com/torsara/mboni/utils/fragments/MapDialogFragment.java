/*
 * A dialog that loads a static map picture of one place into a single image view. newInstance
 * stores the Location in the arguments. onStart runs after onCreateView has made the image view;
 * it sizes the window, builds the map address from the place and that size, and has Picasso load
 * it.
 */
package com.torsara.mboni.utils.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torsara.mboni.R;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

/**
 * Shows the static map of a place at the size of the dialog.
 */
public class MapDialogFragment extends DialogFragment {

    private static final String ARG_LOCATION = "arg_location";
    private ImageView mapImgV;

    public static MapDialogFragment newInstance(Location location) {
        MapDialogFragment fragment = new MapDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapImgV = new ImageView(inflater.getContext());
        mapImgV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return mapImgV;
    }

    /**
     * The dialog takes 90% of the screen width and 70% of its height, and the map is asked at that
     * size in pixels.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On a 1080 by 1920 screen this gives 972 by 1344 pixels; the int casts drop any fraction.
        int width = (int) (metrics.widthPixels * 0.9);
        int height = (int) (metrics.heightPixels * 0.7);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(width, height);
        }
        // Relies on the arguments that newInstance sets.
        Location location = getArguments().getParcelable(ARG_LOCATION);
        // The query asks for the same pixel size the window was given, and the accent colour is
        // sent as a decimal int.
        String url = Webservice.BASE_URL_STATIC_MAP_IMG +
                "Latitude=" + location.getLatitude() +
                "&Longitude=" + location.getLongitude() +
                "&Height=" + height +
                "&Width=" + width +
                "&MarkerColor=" + getResources().getColor(R.color.accent);
        Picasso.with(getContext()).load(WebServiceUtils.resolveUrl(url)).into(mapImgV);
    }
}
