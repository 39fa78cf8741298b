// Stand-in for Realm's RealmObject (Realm's native library does not load on the JVM): base of the
// stored models; a model is managed while a store holds it.
package io.realm;

public abstract class RealmObject {
    transient Store store;

    public boolean isManaged() {
        return store != null;
    }
}
