package com.torsara.mboni.location;

import android.support.v4.app.Fragment;

import com.torsara.mboni.db.models.Location;

/**
 * The favourites tab: no screen creates it yet; its hosts implement the listener.
 */
public class FavorisFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void displayDetailsFavoris(Location location);
    }
}
