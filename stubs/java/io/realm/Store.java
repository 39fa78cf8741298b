// Part of the Realm stand-in (Realm's native library does not load on the JVM): the in-memory data of
// one configuration name (objects by class, schema, version), kept in a static map like a file.
package io.realm;

import android.support.v7.widget.RecyclerView;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

final class Store {
    private static final Map<String, Store> ALL = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    long version = -1; // -1: no file yet
    final RealmSchema schema = new RealmSchema();
    final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    boolean inTransaction;
    long mods; // bumped on every write, so live results know to re-query
    final Map<RecyclerView.Adapter<?>, Object[]> observers = new WeakHashMap<>(); // adapter -> {list, snapshot}

    static synchronized Store get(String name) {
        Store s = ALL.get(name);
        if (s == null) ALL.put(name, s = new Store());
        return s;
    }

    static Store open(RealmConfiguration c, boolean migrate) {
        Store s = get(c.getRealmFileName());
        long wanted = c.getSchemaVersion();
        if (s.version < 0) {
            s.version = wanted;
        } else if (migrate && s.version < wanted) {
            // Realm signals a needed migration with RealmMigrationNeededException, a
            // RuntimeException that is not an IllegalStateException, so a catch written against
            // this stub may not match Realm.
            if (c.getMigration() == null) throw new IllegalStateException("Migration is required: schema version " + s.version + " -> " + wanted);
            s.inTransaction = true;
            try {
                c.getMigration().migrate(new DynamicRealm(c, s), s.version, wanted);
            } finally {
                s.inTransaction = false;
            }
            // The version is raised without checking the migrated schema against the model
            // classes, which Realm does, throwing RealmMigrationNeededException on a mismatch;
            // here table() only adds a class the schema lacks and never compares one it already
            // names.
            s.version = wanted;
        }
        return s;
    }

    /**
     * Clears the data even while instances of this name are still open, whereas Realm's
     * deleteRealm throws IllegalStateException in that case; objects that were held become
     * unmanaged.
     */
    void reset() {
        for (List<RealmObject> t : tables.values()) for (RealmObject o : t) o.store = null;
        tables.clear();
        schema.classes.clear();
        version = -1;
        inTransaction = false;
        mods++;
    }

    void write() {
        if (!inTransaction) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        mods++;
    }

    List<RealmObject> table(Class<?> c) {
        List<RealmObject> t = tables.get(c);
        if (t == null) {
            tables.put(c, t = new ArrayList<>());
            if (!schema.contains(c.getSimpleName())) {
                RealmObjectSchema s = schema.create(c.getSimpleName());
                Field pk = primaryKey(c);
                for (Field f : fields(c)) s.addField(f.getName(), f.getType(), f == pk ? new FieldAttribute[]{FieldAttribute.PRIMARY_KEY} : new FieldAttribute[0]);
            }
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    <E> E copyOrUpdate(E e) {
        if (!(e instanceof RealmObject) || ((RealmObject) e).store == this) return e;
        write();
        Class<?> c = e.getClass();
        Field pk = primaryKey(c);
        RealmObject t = null;
        if (pk != null) for (RealmObject o : table(c)) if (same(get(pk, o), get(pk, e))) t = o;
        if (t == null) {
            t = newInstance(c);
            t.store = this;
            table(c).add(t);
        }
        for (Field f : fields(c)) {
            Object v = get(f, e);
            if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList<Object> l = (RealmList<Object>) get(f, t);
                if (l == null || l.store != this) set(f, t, l = new RealmList<>(this));
                List<Object> src = v == null ? Collections.emptyList() : new ArrayList<>((List<Object>) v);
                l.items.clear();
                for (Object x : src) l.items.add(copyOrUpdate(x));
            } else {
                set(f, t, copyOrUpdate(v));
            }
        }
        return (E) t;
    }

    void delete(Class<?> c) {
        write();
        List<RealmObject> gone = table(c);
        Set<Object> set = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        set.addAll(gone);
        for (RealmObject o : gone) o.store = null;
        gone.clear();
        // Deleted objects drop out of the lists that linked to them.
        for (List<RealmObject> t : tables.values())
            for (RealmObject o : t)
                for (Field f : fields(o.getClass()))
                    if (RealmList.class.isAssignableFrom(f.getType()) && get(f, o) != null)
                        ((RealmList<?>) get(f, o)).items.removeIf(set::contains);
    }

    <E> List<E> select(Class<E> c, List<Object[]> conditions) {
        List<E> out = new ArrayList<>();
        for (RealmObject o : table(c)) {
            boolean ok = true;
            for (Object[] k : conditions) ok &= same(get((Field) k[0], o), k[1]);
            if (ok) out.add(c.cast(o));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <E> E detach(E e) {
        if (!(e instanceof RealmObject)) return e;
        RealmObject t = newInstance(e.getClass());
        for (Field f : fields(e.getClass())) {
            Object v = get(f, e);
            if (v instanceof RealmList) {
                RealmList<Object> l = new RealmList<>();
                for (Object x : (RealmList<?>) v) l.items.add(detach(x));
                v = l;
            }
            set(f, t, detach(v));
        }
        return (E) t;
    }

    static Store of(List<?> list) {
        return list instanceof RealmList ? ((RealmList<?>) list).store
                : list instanceof RealmResults ? ((RealmResults<?>) list).store : null;
    }

    static synchronized void observe(RecyclerView.Adapter<?> adapter, List<?> list) {
        for (Store s : ALL.values()) s.observers.remove(adapter);
        Store s = of(list);
        if (s != null) s.observers.put(adapter, new Object[]{list, snapshot(list)});
    }

    /** Redraws the adapters whose data changed since they last looked. */
    void notifyObservers() {
        for (Map.Entry<RecyclerView.Adapter<?>, Object[]> e : new ArrayList<>(observers.entrySet())) {
            Object[] v = e.getValue();
            List<Object> now = snapshot((List<?>) v[0]);
            if (!now.equals(v[1])) {
                v[1] = now;
                e.getKey().notifyDataSetChanged();
            }
        }
    }

    private static List<Object> snapshot(List<?> list) {
        List<Object> s = new ArrayList<>();
        for (Object o : list) {
            s.add(o);
            for (Field f : fields(o.getClass())) {
                Object v = get(f, o);
                s.add(v instanceof RealmList ? new ArrayList<>((RealmList<?>) v) : v);
            }
        }
        return s;
    }

    static synchronized List<Field> fields(Class<?> c) {
        List<Field> fs = FIELDS.get(c);
        if (fs == null) {
            fs = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass())
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    fs.add(f);
                }
            FIELDS.put(c, fs);
        }
        return fs;
    }

    static Field primaryKey(Class<?> c) {
        for (Field f : fields(c)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Field field(Class<?> c, String name) {
        for (Field f : fields(c)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Invalid field name: " + name + " in " + c.getSimpleName());
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float)
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException x) {
            throw new IllegalStateException(x);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException x) {
            throw new IllegalStateException(x);
        }
    }

    private static RealmObject newInstance(Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return (RealmObject) k.newInstance();
        } catch (ReflectiveOperationException x) {
            throw new IllegalStateException(c.getName() + " needs a constructor without arguments", x);
        }
    }
}
