// Stand-in for Realm's DynamicRealm (Realm's native library does not load on the JVM): opens a store
// by its configuration without migrating it and exposes its editable schema. Opening a store that
// does not exist yet creates it at the configuration's schema version (a test makes an old file so).
package io.realm;

public class DynamicRealm extends BaseRealm {
    DynamicRealm(RealmConfiguration configuration, Store store) {
        super(configuration, store);
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(configuration, Store.open(configuration, false));
    }
}
