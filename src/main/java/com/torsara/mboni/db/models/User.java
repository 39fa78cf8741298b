/*
 * Holds a user as Realm stores it, keyed by the token, with profile fields, three status flags and
 * the user's places. It can travel in Intents as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and the places go through as a typed list of
 * Location.
 */
package com.torsara.mboni.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Class that models the User object in the database. Field names are the JSON names the server
 * sends.
 */
public class User extends RealmObject implements Parcelable {

    @PrimaryKey
    private String token;
    private String mobilePhone;
    private String nom;
    private String prenom;
    private String profession;
    private String secteurActivite;
    private int typeCompte; // 1 = company
    private boolean compteVerifie;
    private boolean profilComplet;
    private boolean registered;
    private String otherID;
    private RealmList<Location> mesLocalisations;

    public User() {
    }

    public String getToken() {
        return token;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getProfession() {
        return profession;
    }

    public String getSecteurActivite() {
        return secteurActivite;
    }

    public int getTypeCompte() {
        return typeCompte;
    }

    public boolean isCompteVerifie() {
        return compteVerifie;
    }

    public boolean isProfilComplet() {
        return profilComplet;
    }

    public boolean isRegistered() {
        return registered;
    }

    public String getOtherID() {
        return otherID;
    }

    /**
     * Never null, so callers can clear and fill it.
     */
    public RealmList<Location> getMesLocalisations() {
        if (mesLocalisations == null) {
            mesLocalisations = new RealmList<>();
        }
        return mesLocalisations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as User(Parcel).
        dest.writeString(this.token);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.nom);
        dest.writeString(this.prenom);
        dest.writeString(this.profession);
        dest.writeString(this.secteurActivite);
        dest.writeInt(this.typeCompte);
        // Each boolean is written as one byte, 1 for true; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.compteVerifie ? (byte) 1 : (byte) 0);
        dest.writeByte(this.profilComplet ? (byte) 1 : (byte) 0);
        dest.writeByte(this.registered ? (byte) 1 : (byte) 0);
        dest.writeString(this.otherID);
        // Goes through the getter, so a null list is written as an empty one and never as null.
        dest.writeTypedList(getMesLocalisations());
    }

    /**
     * Protected: outside code rebuilds users from a parcel through CREATOR.
     */
    protected User(Parcel in) {
        this.token = in.readString();
        this.mobilePhone = in.readString();
        this.nom = in.readString();
        this.prenom = in.readString();
        this.profession = in.readString();
        this.secteurActivite = in.readString();
        this.typeCompte = in.readInt();
        this.compteVerifie = in.readByte() != 0;
        this.profilComplet = in.readByte() != 0;
        this.registered = in.readByte() != 0;
        this.otherID = in.readString();
        // Reads the places back with Location.CREATOR and appends them to the lazily created list,
        // so as many places come back as were written.
        getMesLocalisations().addAll(in.createTypedArrayList(Location.CREATOR));
    }

    /**
     * Lets the platform rebuild a User from a parcel, for example one read with
     * getParcelableExtra.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
