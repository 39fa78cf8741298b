package io.realm;

import com.torsara.mboni.db.models.Location;

/**
 * Realm accessor pairs for a location type's id, name, featured flag and its list of linked
 * Location objects.
 */
public interface LocationTypeRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$nom();
    public void realmSet$nom(String value);
    public boolean realmGet$featured();
    public void realmSet$featured(boolean value);
    /**
     * A RealmList is a to-many link, so the setter replaces the whole set of linked locations.
     */
    public RealmList<Location> realmGet$myLocations();
    public void realmSet$myLocations(RealmList<Location> value);
}
