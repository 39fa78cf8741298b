// Stand-in for Realm's BaseRealm (Realm's native library does not load on the JVM): what Realm and
// DynamicRealm share; one write transaction at a time per store.
package io.realm;

import java.io.Closeable;

public abstract class BaseRealm implements Closeable {
    final RealmConfiguration configuration;
    final Store store;
    private boolean closed;

    BaseRealm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public void beginTransaction() {
        checkOpen();
        if (store.inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        store.inTransaction = true;
    }

    public void commitTransaction() {
        end();
        store.notifyObservers();
    }

    /** Ends the transaction; writes already made stay (the store keeps no undo log). */
    public void cancelTransaction() {
        end();
    }

    private void end() {
        checkOpen();
        if (!store.inTransaction) throw new IllegalStateException("No write transaction is open");
        store.inTransaction = false;
        store.mods++;
    }

    public boolean isInTransaction() {
        return store.inTransaction;
    }

    public long getVersion() {
        return store.version;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }
}
