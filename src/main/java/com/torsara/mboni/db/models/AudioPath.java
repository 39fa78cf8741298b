/*
 * Persisted Realm record that pairs an audio file's web path with a local path and a creation
 * date, keyed by the web path. RealmController creates or upserts these records and looks them up
 * by webPath.
 */
package com.torsara.mboni.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A class used to store the local path of location audio files to be used offline
 */
public class AudioPath extends RealmObject {

    /**
     * Primary key, so copyToRealmOrUpdate replaces the row for a web path that is already stored
     * instead of adding a second one.
     */
    @PrimaryKey
    private String webPath;

    private String localPath;

    private Date created;

    public AudioPath() {
    }

    public AudioPath(String webPath, String localPath, Date created) {
        this.webPath = webPath;
        this.localPath = localPath;
        this.created = created;
    }

    public String getWebPath() {
        return webPath;
    }

    public void setWebPath(String webPath) {
        this.webPath = webPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
