package com.torsara.mboni.db.controllers;

import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.AudioPath;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.db.models.LocationType;
import com.torsara.mboni.db.models.SearchItem;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

/**
 * This class controls the realm database.
 * All operations to Realm should be done using this class
 */
public class RealmController {
    private static RealmController instance;
    private Realm realm;


    /**
     * Realm instances are bound to the thread that opened them, so every method here must run on
     * the thread that created this realm.
     */
    public RealmController(Realm realm) {
        this.realm = realm;
    }

    /**
     * Closes the Realm database
     */
    public void closeRealm(){
        // After this call, this controller and any results it returned can no longer be used.
        realm.close();
    }

    public static RealmController getInstance() {
        return instance;
    }

    /**
     * Get an instance of the Realm database
     * @return Instance of the Realm database used by this controller
     */
    public Realm getRealm() {
        return realm;
    }

    ///////////////////Section Users
    /**
     * Get the current logged in user from the realm database
     * @return The instance of the current user
     */
    public User getCurrentUser(){
        // Returns null when no user is stored. replaceUserInDb keeps at most one User row, so the
        // first row is the current user.
        return realm.where(User.class).findFirst();
    }

    /**
     * Clears the current logged in user instance from the realm db and replace it with
     * the instance passed in param
     * @param user The new instance of the logged in user
     * @return The newly created User
     */
    public User replaceUserInDb(User user){
        // The delete and the insert share one transaction, so readers never see an empty user
        // table between the two steps.
        realm.beginTransaction();
        realm.delete(User.class);
        // The managed copy is returned. Later changes to the passed object are not stored unless
        // written again.
        User createdUser = realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
        return createdUser;
    }

    @SuppressWarnings("UnusedReturnValue")
    public void addLocationOrUpdate(final Location location){
        // executeTransaction commits when execute returns and cancels the transaction if it
        // throws.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(location);
            }
        });
    }

    //add a list of locations to realm db (upsert)
    public List<Location> addAllLocationOrUpdateThem(List<Location> list){
        realm.beginTransaction();
        // Upsert by uniqueCode: rows whose code is already stored are overwritten and the rest are
        // inserted.
        List<Location> results = realm.copyToRealmOrUpdate(list);
        realm.commitTransaction();
        return results;
    }

    /**
     * Replaces the list of locations stored in the realm DB with a new one
     * @param locationList A new list of locations
     * @return The final list of stored locations after replacement
     */
    public List<Location> replaceAllLocationInDb(List<Location> locationList){
        realm.beginTransaction();
        // Deleting first removes stored locations that are absent from the new list, which an
        // upsert alone would keep. Deleted rows also drop out of any RealmList that linked to
        // them.
        realm.delete(Location.class);
        List<Location> results = realm.copyToRealmOrUpdate(locationList);
        realm.commitTransaction();

        return results;
    }

    //Updates all locations in the database (upsert)
    public List<Location> updateAllLocationInDb(List<Location> locationList){
        realm.beginTransaction();
        List<Location> results = realm.copyToRealmOrUpdate(locationList);
        realm.commitTransaction();

        return results;
    }

    //Deletes all location in the current user environment and replaces them by those
    //passed in param
    @SuppressWarnings("UnnecessaryLocalVariable")
    public boolean updateUserAllLocationInDb(List<Location> locations){
        // Returns false when locations is null. In that case the user's list is still left empty.
        boolean res = false;
        realm.beginTransaction();
        // This list is managed, so it may only change inside the open transaction. Clearing
        // removes only the links; the Location rows stay in the database.
        MyRealmLoginManager.getInstance().getCurrentUser().getMesLocalisations().clear();
        if (locations != null) {
            res = MyRealmLoginManager.getInstance().getCurrentUser().getMesLocalisations().addAll(locations);
        }
        realm.commitTransaction();

        return res;
    }

    //get the list of saved locations
    public RealmResults<Location> getAllLocation(){
        return realm.where(Location.class)
                .findAll();
    }

    //get the list of saved locations asynchronously
    public RealmResults<Location> getAllLocationAsync(){
        // Returns at once with empty results that fill in later. This needs a thread with a
        // Looper.
        return realm.where(Location.class)
                .findAllAsync();
    }

    //get a location by its unique code
    public Location getLocationByUniqueCode(String code){
        // Returns null when no location has this code.
        return realm.where(Location.class)
                .equalTo("uniqueCode", code)
                .findFirst();
    }

    //get the list of all saved location types asynchronously
    public RealmResults<LocationType> getAllLocationTypeAsync(){
        return realm.where(LocationType.class)
                .findAllAsync();
    }

    //get the list of all saved location types
    public RealmResults<LocationType> getAllLocationType(){
        return realm.where(LocationType.class)
                .findAll();
    }

    //Updates all location types in the database (upsert)
    public List<LocationType> updateAllLocationTypeInDb(List<LocationType> list){
        realm.beginTransaction();
        List<LocationType> results = realm.copyToRealmOrUpdate(list);
        realm.commitTransaction();

        return results;
    }

    ///////////////////Section Search items
    //add a search item to realm db (upsert)
    public void addSearchItemOrUpdate(final SearchItem item){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(item);
            }
        });
    }

    //add a list of search items to realm db (upsert)
    public List<SearchItem> addAllSearchItemOrUpdateThem(List<SearchItem> list){
        realm.beginTransaction();
        List<SearchItem> results = realm.copyToRealmOrUpdate(list);
        realm.commitTransaction();

        return results;
    }

    //get the list of search items
    public RealmResults<SearchItem> getAllSearchItem(){
        return realm.where(SearchItem.class)
                .findAll();
    }

    //////////////////Section Audio play for offline play
    public AudioPath createOrUpdateAudioLocalPath(String webUrl, String localPath){
        AudioPath cObject = null;

        // Nothing is written, and null is returned, unless both strings pass Utils.notEmptyString.
        if (Utils.notEmptyString(webUrl) && Utils.notEmptyString(localPath)) {
            realm.beginTransaction();

            // webPath is the primary key, so calling again for the same URL replaces the local
            // path and resets created to now.
            cObject = realm.copyToRealmOrUpdate(new AudioPath(webUrl, localPath, new Date(System.currentTimeMillis())));
            realm.commitTransaction();
        }

        return cObject;
    }

    //add an AudioPath to realm db (upsert)
    public void addAudioPathOrUpdate(final AudioPath audioPath){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(audioPath);
            }
        });
    }

    //add a list of audiopath to realm db (upsert)
    public List<AudioPath> addAllAudioPathOrUpdateThem(List<AudioPath> list){
        realm.beginTransaction();
        List<AudioPath> results = realm.copyToRealmOrUpdate(list);
        realm.commitTransaction();

        return results;
    }

    //get the list of all stored audiopath
    public RealmResults<AudioPath> getAllAudioPath(){
        return realm.where(AudioPath.class)
                .findAll();
    }

    //get the AudioPath item by its web path
    public AudioPath getAudioPathByWebPath(String webPath){
        // webPath is the primary key, so there is at most one match. Returns null when there is
        // none.
        return realm.where(AudioPath.class)
                .equalTo("webPath", webPath)
                .findFirst();
    }

    public void deleteAllLocation(){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(Location.class);
            }
        });
    }

    public void deleteAllSearchItems(){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(SearchItem.class);
            }
        });
    }

    public void deleteAllUser(){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(User.class);
            }
        });
    }

    public void deleteAllAudioPath(){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(AudioPath.class);
            }
        });
    }

}
