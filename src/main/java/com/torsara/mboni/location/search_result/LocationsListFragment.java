/*
 * Shows a fixed list of locations, passed in as arguments, in a grid with no pull-to-refresh and
 * no account banner. newInstance stores the list in the argument bundle, onCreate reads it back,
 * and onCreateView hands it to the list adapter and wires row taps. A tap is mapped to the
 * location at that position in the same list and forwarded to the host activity, which onAttach
 * requires to implement the listener interface.
 */
package com.torsara.mboni.location.search_result;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsara.mboni.R;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.old.adapters.LocationListRCVAdapter;
import com.torsara.mboni.utils.RecyclerViewOnItemClickListener;

import java.util.ArrayList;

public class LocationsListFragment extends Fragment {

    /**
     * Implemented by the host activity to open the detail view for a tapped location.
     */
    public interface OnLocationListFragmentInteractionListener {
        void displayDetails(Location location);
    }

    @BindView(R.id.list_empty)
    TextView list_emptyTxtV;

    @BindView(R.id.list_not_empty)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.line_text_non_verifie)
    FrameLayout info_compteLl;

    @BindView(R.id.locations_RCV)
    RecyclerView locationsRCV;

    /**
     * Bundle key under which newInstance stores the list and onCreate reads it back.
     */
    private static final String LIST_CODE = "list";

    /**
     * The locations shown, shared by the adapter and the tap handler; it stays null when the
     * fragment was created without arguments.
     */
    private ArrayList<Location> listCode;
    private OnLocationListFragmentInteractionListener mListener;
    private LocationListRCVAdapter mRCVAdapter;

    public LocationsListFragment() {
    }


    public static LocationsListFragment newInstance(ArrayList<Location> list) {
        LocationsListFragment fragment = new LocationsListFragment();
        Bundle args = new Bundle();
        // Keeping the list in the arguments rather than only in a field lets it come back when the
        // system recreates the fragment, since arguments are saved and restored with it.
        args.putParcelableArrayList(LIST_CODE, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listCode = getArguments().getParcelableArrayList(LIST_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_locations_list, container, false);
        ButterKnife.bind(this, rootView);

        // The account banner and pull-to-refresh belong to a layout shared with the user's own
        // list; this screen uses neither, so both are turned off.
        info_compteLl.setVisibility(View.GONE);
        swipeRefreshLayout.setEnabled(false);

        // The column count is read from an integer resource, so it can be set per configuration
        // without changing this code.
        locationsRCV.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.location_list_number_column)));
        locationsRCV.setHasFixedSize(true);
        mRCVAdapter = new LocationListRCVAdapter(listCode, list_emptyTxtV);
        locationsRCV.setAdapter(mRCVAdapter);

        RecyclerViewOnItemClickListener.addOn(getContext(), locationsRCV, new RecyclerViewOnItemClickListener.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if (mListener != null) {
                    // The position indexes listCode directly, so the adapter must show the items
                    // in the same order as that list.
                    Location item = listCode.get(itemPosition);
                    mListener.displayDetails(item);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here, at attach time, instead of at
        // the first tap.
        if (context instanceof OnLocationListFragmentInteractionListener) {
            mListener = (OnLocationListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLocationListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps arriving after detach are dropped by the null check in the click
        // handler.
        mListener = null;
    }
}
