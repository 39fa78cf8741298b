package io.realm;

/**
 * Accessors that a Realm proxy implements to read and write each stored field of a location
 * directly in the database. Each field has a realmGet$ and realmSet$ pair with the field's exact
 * type. Strings may be null, while the primitive fields always hold a value.
 */
public interface LocationRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$monTypeId();
    public void realmSet$monTypeId(long value);
    public String realmGet$uniqueCode();
    public void realmSet$uniqueCode(String value);
    public String realmGet$webAudioPath();
    public void realmSet$webAudioPath(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    public String realmGet$town();
    public void realmSet$town(String value);
    public String realmGet$street();
    public void realmSet$street(String value);
    /**
     * Coordinates are primitive doubles, so an unset position reads as 0.0, not null.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public String realmGet$nom();
    public void realmSet$nom(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * The boolean flags likewise default to false and cannot be null.
     */
    public boolean realmGet$favoris();
    public void realmSet$favoris(boolean value);
    public int realmGet$editState();
    public void realmSet$editState(int value);
    public String realmGet$photoCertificat();
    public void realmSet$photoCertificat(String value);
    public String realmGet$photoDevanture();
    public void realmSet$photoDevanture(String value);
    public String realmGet$photoSecondaire();
    public void realmSet$photoSecondaire(String value);
    public boolean realmGet$localisationVerifie();
    public void realmSet$localisationVerifie(boolean value);
    public boolean realmGet$localisationComplete();
    public void realmSet$localisationComplete(boolean value);
}
