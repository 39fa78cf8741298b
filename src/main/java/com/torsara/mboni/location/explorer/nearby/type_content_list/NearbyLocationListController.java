/*
 * Loads nearby places of one type around a location through a Retrofit webservice and shows them
 * in a RecyclerView. The chained setters store the listener, RecyclerView, place type and
 * location; refreshList dereferences the listener, location and (on success) the RecyclerView, so
 * they must be set before it runs. refreshList signals the start, enqueues the call
 * asynchronously, and on a response builds a fresh adapter and installs it. On failure it signals
 * finished and then failed.
 */
package com.torsara.mboni.location.explorer.nearby.type_content_list;

import android.location.Location;
import android.support.v7.widget.RecyclerView;

import com.torsara.mboni.location.explorer.nearby.type_content_list.model.GPlaceLocation;
import com.torsara.mboni.location.explorer.nearby.type_content_list.model.GPlaceLocationContainer;
import com.torsara.mboni.location.explorer.nearby.type_content_list.webservice.GPlaceWebservice;
import com.torsara.mboni.utils.webservice.WebServiceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearbyLocationListController {

    private OnListInteractionListener mListener;
    private RecyclerView mListRCV;
    private NearbyLocationListRecyclerViewAdapter mListAdapter;
    private String mGPlaceTypeID;
    private Location mLocation;

    public NearbyLocationListController setListener(OnListInteractionListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public NearbyLocationListController setListRCV(RecyclerView mListRCV) {
        this.mListRCV = mListRCV;
        return this;
    }

    public NearbyLocationListController setGPlaceTypeID(String mGPlaceTypeID) {
        this.mGPlaceTypeID = mGPlaceTypeID;
        return this;
    }

    public NearbyLocationListController setmLocation(Location mLocation) {
        this.mLocation = mLocation;
        return this;
    }


    public void refreshList() {
        mListener.onListRefreshStart();
        GPlaceWebservice gPlaceWebservice = WebServiceUtils.getWebserviceManager(GPlaceWebservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, "https://maps.googleapis.com/maps/api/place/nearbysearch/");
        // Joins the coordinates as "lat,lng", so latitude 4.05 and longitude 9.7 give "4.05,9.7".
        String locationString = mLocation.getLatitude() + "," + mLocation.getLongitude();
        Call<GPlaceLocationContainer> retrofitCall = gPlaceWebservice.getGPlaces("YOUR_GOOGLE_PLACES_API_KEY", locationString, 30000, mGPlaceTypeID);

        retrofitCall.enqueue(new Callback<GPlaceLocationContainer>() {
            @Override
            public void onResponse(Call<GPlaceLocationContainer> call, Response<GPlaceLocationContainer> response) {
                // Finished is signalled before the data is set, even when the body is missing.
                mListener.onListRefreshFinished();
                // Each response gets a new adapter that replaces the previous one, so no rows
                // carry over between refreshes.
                mListAdapter = new NearbyLocationListRecyclerViewAdapter(mListener);
                // A missing body or missing results both become null data, which the adapter
                // reports as an empty list.
                if (response.body() != null && response.body().getResults() != null)
                    mListAdapter.setData(response.body().getResults(), mLocation);
                else mListAdapter.setData(null, mLocation);
                mListRCV.setAdapter(mListAdapter);
            }

            @Override
            public void onFailure(Call<GPlaceLocationContainer> call, Throwable t) {
                mListener.onListRefreshFinished();
                // Finished comes before failed, so the refresh indicator stops before the error is
                // shown.
                mListener.onListRefreshFailed();
            }
        });
    }

    /**
     * Callbacks that the controller and its adapter use to report loading state, emptiness and row
     * clicks back to the screen.
     */
    public interface OnListInteractionListener {
        void onListItemSelected(GPlaceLocation item);
        void onListRefreshStart();
        void onListRefreshFinished();
        void onListRefreshFailed();
        void onListEmpty();
        void onListNotEmpty();
    }
}
