/*
 * Shows the nearby places of one type as a pull-to-refresh list. newInstance packs the column
 * count, type key and Location into the arguments. onCreate reads them, onCreateView binds views
 * and hands them to the controller, and onViewCreated starts the first load. Swipes and the error
 * snackbar's retry run the same refresh. The fragment answers the controller's callbacks by
 * toggling the refresh spinner and empty text, and it forwards row clicks to the host. The host
 * must implement OnListFragmentInteractionListener, because onAttach casts the Context to it.
 */
package com.torsara.mboni.location.explorer.nearby.type_content_list;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsara.mboni.R;
import com.torsara.mboni.location.explorer.nearby.type_content_list.model.GPlaceLocation;
import com.torsara.mboni.utils.Utils;

public class NearbyLocationListFragment extends Fragment implements NearbyLocationListController.OnListInteractionListener {
    @BindView(R.id.list_not_empty)
    SwipeRefreshLayout swipeRefreshLayout;


    @BindView(R.id.list)
    RecyclerView listRCV;


    @BindView(R.id.list_empty)
    TextView list_emptyTxtV;

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_GPLACE_TYPE_ID = "gPlaceTypeID";
    private static final String ARG_LOCATION = "location";
    private int mColumnCount = 1;
    private String mGPlaceTypeID;
    private Location mLocation;
    private OnListFragmentInteractionListener mListener;

    private Context cxt;

    private View rootView;
    /**
     * One controller per fragment instance; onCreateView reconfigures it with the current views.
     */
    private NearbyLocationListController mNearbyLocationListController = new NearbyLocationListController();

    /**
     * Location is Parcelable, so it can be stored directly in the arguments Bundle.
     */
    public static NearbyLocationListFragment newInstance(int columnCount, String gPlaceTypeID, Location location) {
        NearbyLocationListFragment fragment = new NearbyLocationListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_GPLACE_TYPE_ID, gPlaceTypeID);
        args.putParcelable(ARG_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: one column, no type key and no location.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mGPlaceTypeID = getArguments().getString(ARG_GPLACE_TYPE_ID);
            mLocation = getArguments().getParcelable(ARG_LOCATION);
        }

        // onAttach runs before onCreate, so mListener is already set; the host is told about the
        // empty type key, but creation still continues.
        if (Utils.isEmpty(mGPlaceTypeID)) {
            mListener.onImproperData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nearby_location_list, container, false);

        // Fills the @BindView fields; this must precede the controller setup below, which reads
        // listRCV.
        ButterKnife.bind(this, rootView);
        cxt = getContext();

        // The controller keeps these values, so it always works with the views bound in the latest
        // onCreateView.
        mNearbyLocationListController.setListener(this)
                .setListRCV(listRCV)
                .setGPlaceTypeID(mGPlaceTypeID)
                .setmLocation(mLocation);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mNearbyLocationListController.refreshList();
                    }
                }
        );


        // The column count comes from an integer resource, not from mColumnCount.
        listRCV.setLayoutManager(new GridLayoutManager(cxt, getResources().getInteger(R.integer.location_list_number_column)));

        // This branch applies only when the inflated root is itself a RecyclerView; otherwise the
        // grid set above stays in effect.
        if (rootView instanceof RecyclerView) {
            Context context = rootView.getContext();
            if (mColumnCount <= 1) {
                listRCV.setLayoutManager(new LinearLayoutManager(context));
            } else {
                listRCV.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    getContext(),
                    DividerItemDecoration.VERTICAL);
            listRCV.addItemDecoration(dividerItemDecoration);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only after the view exists, because the callbacks touch the bound
        // views.
        mNearbyLocationListController.refreshList();
    }

    @Override
    public void onListRefreshStart() {
        // Posted to the view's queue so setRefreshing runs after the current layout pass.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onListRefreshFinished() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onListRefreshFailed() {
        // The indefinite snackbar is shown only while the layout is bound; its action runs
        // refreshList again.
        if (swipeRefreshLayout != null) {
            Snackbar snackBar = Snackbar.make(swipeRefreshLayout, R.string.erreur_serveur, Snackbar.LENGTH_INDEFINITE);
            snackBar.setAction(R.string.reassayer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mNearbyLocationListController.refreshList();
                }
            });
            snackBar.show();
        }
    }

    @Override
    public void onListEmpty() {
        list_emptyTxtV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onListNotEmpty() {
        list_emptyTxtV.setVisibility(View.GONE);
    }


    @Override
    public void onListItemSelected(GPlaceLocation item) {
        // mListener is null between onDetach and the next onAttach, so clicks in that window are
        // dropped.
        if (mListener != null) mListener.onListFragmentInteraction(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement
        // OnListFragmentInteractionListener.
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(GPlaceLocation item);
        void onImproperData();
    }
}
