// Stand-in for Realm's RealmQuery (Realm's native library does not load on the JVM): equality
// conditions on the stored objects of one class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final Store store;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        conditions.add(new Object[]{Store.field(clazz, fieldName), value});
        return this;
    }

    public E findFirst() {
        List<E> found = store.select(clazz, conditions);
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, new ArrayList<>(conditions));
    }

    /** The store is in memory: the results are loaded at once. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }
}
