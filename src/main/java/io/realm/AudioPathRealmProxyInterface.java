/*
 * One realmGet$/realmSet$ pair for each stored field of an audio record: its local path, web path
 * and creation date.
 */
package io.realm;

import java.util.Date;

public interface AudioPathRealmProxyInterface {
    public String realmGet$localPath();
    public void realmSet$localPath(String value);
    public String realmGet$webPath();
    public void realmSet$webPath(String value);
    public Date realmGet$created();
    public void realmSet$created(Date value);
}
