/*
 * Realm entity for a location type, keyed by a numeric id, that holds a name, a featured flag and
 * a list of linked Location objects. RealmController reads and upserts it, and MyMigration creates
 * its table.
 */
package com.torsara.mboni.db.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Class that models the LocationType object in the database.
 */
public class LocationType extends RealmObject {

    @PrimaryKey
    private long id;
    private String nom;
    private boolean featured;
    /**
     * Gson reads the JSON key "mesLocalisations" into this list, while Realm stores it under
     * myLocations, as MyMigration defines it.
     */
    @SerializedName("mesLocalisations")
    private RealmList<Location> myLocations;

    public LocationType() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public RealmList<Location> getMyLocations() {
        return myLocations;
    }

    public void setMyLocations(RealmList<Location> myLocations) {
        this.myLocations = myLocations;
    }
}
