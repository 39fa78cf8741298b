package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for a search entry's code and the date it was searched.
 */
public interface SearchItemRealmProxyInterface {
    public String realmGet$uniqueCode();
    public void realmSet$uniqueCode(String value);
    public Date realmGet$searchDate();
    public void realmSet$searchDate(Date value);
}
