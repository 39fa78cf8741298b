package com.torsara.mboni.location.explorer.nearby.type_content_list.model;

import java.util.List;

/**
 * Answer of the Google Places nearby search: its "results" and "status".
 */
public class GPlaceLocationContainer {

    private List<GPlaceLocation> results;
    private String status;

    public List<GPlaceLocation> getResults() {
        return results;
    }
}
