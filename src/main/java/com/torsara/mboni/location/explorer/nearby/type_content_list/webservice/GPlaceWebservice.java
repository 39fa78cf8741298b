/*
 * Retrofit interface for the Places nearby search, answered as a GPlaceLocationContainer.
 */
package com.torsara.mboni.location.explorer.nearby.type_content_list.webservice;

import com.torsara.mboni.location.explorer.nearby.type_content_list.model.GPlaceLocationContainer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Google Places nearby search; the base URL ends with /maps/api/place/nearbysearch/.
 */
public interface GPlaceWebservice {

    /**
     * Sends GET json with key, location, radius and type; location is "lat,lng" text and radius is
     * in meters, as the Places API expects.
     */
    @GET("json")
    Call<GPlaceLocationContainer> getGPlaces(@Query("key") String key, @Query("location") String location,
                                             @Query("radius") int radius, @Query("type") String type);
}
