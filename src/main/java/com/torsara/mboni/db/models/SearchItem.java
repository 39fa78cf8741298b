package com.torsara.mboni.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Class that models the SearchItem object in the database.
 */
public class SearchItem extends RealmObject {

    /**
     * uniqueCode is the key, so searching the same code again updates one row.
     */
    @PrimaryKey
    private String uniqueCode;
    private Date searchDate;

    public SearchItem() { }
}
