// Stand-in for Realm's RealmList (Realm's native library does not load on the JVM): a plain list until
// a stored object holds it; then it changes only within a transaction, and what is added is stored.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final List<E> items = new ArrayList<>();
    final Store store;

    public RealmList() {
        store = null;
    }

    RealmList(Store store) {
        this.store = store;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, E element) {
        items.add(index, in(element));
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, in(element));
    }

    @Override
    public E remove(int index) {
        if (store != null) store.write();
        return items.remove(index);
    }

    private E in(E element) {
        if (store == null) return element;
        store.write();
        return store.copyOrUpdate(element);
    }
}
