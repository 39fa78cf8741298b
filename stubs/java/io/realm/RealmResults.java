// Stand-in for Realm's RealmResults (Realm's native library does not load on the JVM): the live answer
// of a query, asked again whenever the store has changed since.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Store store;
    private final Class<E> clazz;
    private final List<Object[]> conditions;
    private List<E> rows;
    private long seen = -1;

    RealmResults(Store store, Class<E> clazz, List<Object[]> conditions) {
        this.store = store;
        this.clazz = clazz;
        this.conditions = conditions;
    }

    private List<E> rows() {
        if (rows == null || seen != store.mods) {
            rows = store.select(clazz, conditions);
            seen = store.mods;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }
}
