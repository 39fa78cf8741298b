/*
 * Holds one nearby-search place, filled from JSON by field name: name, vicinity, and a nested
 * geometry whose location carries lat and lng. There are no setters; a missing geometry stays null
 * and missing coordinates read as 0.0.
 */
package com.torsara.mboni.location.explorer.nearby.type_content_list.model;

/**
 * One place of a Google Places nearby search, with the JSON names "name", "vicinity" and
 * "geometry.location.lat/lng".
 */
public class GPlaceLocation {

    private String name;
    private String vicinity;
    private Geometry geometry;

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public static class Geometry {
        private LatLng location;

        public LatLng getLocation() {
            return location;
        }
    }

    public static class LatLng {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
