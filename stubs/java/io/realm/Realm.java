// Stand-in for Realm (its native library is built for Android devices only and does not load on the
// JVM): a working in-memory object store shared per configuration name. Every getInstance call opens
// an instance of its own, closed on its own.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm extends BaseRealm {
    private static RealmConfiguration defaultConfiguration;

    private Realm(RealmConfiguration configuration) {
        super(configuration, Store.open(configuration, true));
    }

    public static void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return new Realm(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    /** Empties the store of this configuration: the next opening finds no file. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        Store.get(configuration.getRealmFileName()).reset();
        return true;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        if (Store.primaryKey(object.getClass()) == null)
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        return store.copyOrUpdate(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E o : objects) out.add(copyToRealmOrUpdate(o));
        return out;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        store.delete(clazz);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /** A detached deep copy; later changes to it do not reach the store. Only a stored object can be copied. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        if (!object.isManaged()) throw new IllegalArgumentException("Only an object held by a Realm can be copied out of it.");
        return Store.detach(object);
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
