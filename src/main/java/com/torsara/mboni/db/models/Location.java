/*
 * Realm entity for a location, keyed by uniqueCode, that also implements Parcelable so it can
 * travel inside an Android Parcel. RealmController upserts the persisted fields and reads them
 * back through its queries. The @Ignore fields, three bitmaps and a temporary photo path, live
 * only in memory but are still carried through the parcel. writeToParcel and the Parcel
 * constructor must keep the same field order, since the parcel carries no field names.
 */
package com.torsara.mboni.db.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * Class that models the Location object in the database.
 */
public class Location extends RealmObject implements Parcelable{

    @Ignore
    public static final String RESULT_KEY = "mboni_code_selection_result";

    /**
     * Primary key: RealmController.getLocationByUniqueCode matches on this field name, and
     * copyToRealmOrUpdate overwrites the existing row with the same code, so renaming it breaks
     * both.
     */
    @PrimaryKey
    private String uniqueCode;
    private long id;
    private double longitude;
    private double latitude;
    private String nom;
    private String street;
    private String town;
    private String country;
    private String description;
    private String photoDevanture;
    private String photoSecondaire;
    private String photoCertificat;
    /**
     * Gson fills this from the JSON key "audio", while the Realm field keeps the Java name
     * webAudioPath.
     */
    @SerializedName("audio")
    private String webAudioPath;
    /**
     * Added to the Realm schema by the version 1 to 2 step of MyMigration; it is a plain long, not
     * a Realm link to LocationType.
     */
    private long monTypeId;

    /**
     * Bitmaps are not stored in Realm, so they are null on objects read from the database, but
     * they are kept when the object is parcelled.
     */
    @Ignore
    private Bitmap devan_pic;
    @Ignore
    private Bitmap autre_pic;
    @Ignore
    private Bitmap certi_pic;


    private boolean localisationVerifie;
    private boolean localisationComplete;
    private boolean favoris;
    private int editState; //Edit state of the location

    /**
     * Not stored in Realm, but written to and read from the parcel like the persisted strings.
     */
    @Ignore
    private String tempPhotoPath; //Path of temp photos

    public Location() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTempPhotoPath() {
        return tempPhotoPath;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Location setTempPhotoPath(String tempPhotoPath) {
        this.tempPhotoPath = tempPhotoPath;
        return this;
    }

    public boolean isFavoris() {
        return favoris;
    }

    public void setFavoris(boolean favoris) {
        this.favoris = favoris;
    }

    public int getEditState() {
        return editState;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebAudioPath() {
        return webAudioPath;
    }

    public void setWebAudioPath(String audioPath) {
        this.webAudioPath = audioPath;
    }

    public String getPhotoDevanture() {
        return photoDevanture;
    }

    public void setPhotoDevanture(String photoDevanture) {
        this.photoDevanture = photoDevanture;
    }

    public String getPhotoSecondaire() {
        return photoSecondaire;
    }

    public void setPhotoSecondaire(String photoSecondaire) {
        this.photoSecondaire = photoSecondaire;
    }

    public String getPhotoCertificat() {
        return photoCertificat;
    }

    public void setPhotoCertificat(String photoCertificat) {
        this.photoCertificat = photoCertificat;
    }

    public boolean isLocalisationVerifie() {
        return localisationVerifie;
    }

    public void setLocalisationVerifie(boolean localisationVerifie) {
        this.localisationVerifie = localisationVerifie;
    }

    public boolean isLocalisationComplete() {
        return localisationComplete;
    }

    public void setLocalisationComplete(boolean localisationComplete) {
        this.localisationComplete = localisationComplete;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public long getMonTypeId() {
        return monTypeId;
    }

    public void setMonTypeId(long monTypeId) {
        this.monTypeId = monTypeId;
    }

    public Bitmap getDevan_pic() {
        return devan_pic;
    }

    public void setDevan_pic(Bitmap devan_pic) {
        this.devan_pic = devan_pic;
    }

    public Bitmap getAutre_pic() {
        return autre_pic;
    }

    public void setAutre_pic(Bitmap autre_pic) {
        this.autre_pic = autre_pic;
    }

    public Bitmap getCerti_pic() {
        return certi_pic;
    }

    public void setCerti_pic(Bitmap certi_pic) {
        this.certi_pic = certi_pic;
    }

    /**
     * Returns the same field as isLocalisationVerifie; both getter styles read the one value.
     */
    public boolean getLocalisationVerifie() {
        return localisationVerifie;
    }

    public boolean getLocalisationComplete() {
        return localisationComplete;
    }

    public boolean getFavoris() {
        return favoris;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that Location(Parcel) reads back one for one. Adding,
     * removing or reordering a write without the matching read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uniqueCode);
        dest.writeLong(this.id);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.nom);
        dest.writeString(this.street);
        dest.writeString(this.town);
        dest.writeString(this.country);
        dest.writeString(this.description);
        dest.writeString(this.webAudioPath);
        dest.writeString(this.photoDevanture);
        dest.writeString(this.photoSecondaire);
        dest.writeString(this.photoCertificat);
        dest.writeString(this.tempPhotoPath);
        // Each flag is written as one byte, 1 for true and 0 for false. For example, favoris true
        // is written as 1 and read back as true by the != 0 test.
        dest.writeByte(this.localisationVerifie ? (byte) 1 : (byte) 0);
        dest.writeByte(this.localisationComplete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favoris ? (byte) 1 : (byte) 0);
        dest.writeInt(this.editState);
        dest.writeLong(this.monTypeId);
        // Bitmaps go last as Parcelables; a null bitmap is written as a null entry and read back
        // as null.
        dest.writeParcelable(this.devan_pic, flags);
        dest.writeParcelable(this.autre_pic, flags);
        dest.writeParcelable(this.certi_pic, flags);
    }

    /**
     * Rebuilds an unmanaged Location from a parcel, reading in exactly the order writeToParcel
     * used. The result is not attached to any Realm until it is copied in.
     */
    protected Location(Parcel in) {
        this.uniqueCode = in.readString();
        this.id = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.nom = in.readString();
        this.street = in.readString();
        this.town = in.readString();
        this.country = in.readString();
        this.description = in.readString();
        this.webAudioPath = in.readString();
        this.photoDevanture = in.readString();
        this.photoSecondaire = in.readString();
        this.photoCertificat = in.readString();
        this.tempPhotoPath = in.readString();
        this.localisationVerifie = in.readByte() != 0;
        this.localisationComplete = in.readByte() != 0;
        this.favoris = in.readByte() != 0;
        this.editState = in.readInt();
        this.monTypeId = in.readLong();
        // Bitmap's class loader lets the parcel instantiate the stored Bitmap objects.
        this.devan_pic = in.readParcelable(Bitmap.class.getClassLoader());
        this.autre_pic = in.readParcelable(Bitmap.class.getClassLoader());
        this.certi_pic = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field to rebuild Location objects
     * and arrays of them.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

}
