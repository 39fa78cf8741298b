// Stand-in for Realm's RealmMigration (Realm's native library does not load on the JVM): called when
// a store is opened with a higher schema version than it holds.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
