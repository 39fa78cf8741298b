// Stand-in for Realm's OrderedRealmCollection (Realm's native library does not load on the JVM):
// the list type shared by RealmList and RealmResults.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
