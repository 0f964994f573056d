// Stand-in for io.realm.Realm (Realm Java, not rebuilt: its native core does not load on a JVM). Each Realm file is
// kept in memory for the life of the process: objects are stored as copies, by class, in the order first stored.
// Writes must happen inside executeTransaction, and a transaction that throws leaves the store as it was.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Realm implements Closeable {
    /** The stored objects of each Realm file, by file name, then by class. */
    private static final Map<String, Map<Class<?>, List<RealmObject>>> FILES = new HashMap<>();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmObject>> store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        synchronized (FILES) {
            // Only the configuration's file name is read, so instances for the same name share one
            // store. Schema version, migrations and other settings have no effect here, whereas
            // Realm applies them when it opens the file.
            store = FILES.computeIfAbsent(configuration.getRealmFileName(), name -> new HashMap<>());
        }
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each call returns a new instance. Realm instead hands out a cached, reference-counted
        // instance per thread, which close() releases.
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the transaction; if it throws, every write it made is undone and the exception passes on. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        synchronized (FILES) {
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : store.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            inTransaction = true;
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                store.clear();
                store.putAll(before);
                throw e;
            } finally {
                inTransaction = false;
            }
        }
    }

    /**
     * Stores a copy of each object. An object whose primary key matches a stored one replaces it; the others are
     * added. The class must have a field marked @PrimaryKey.
     */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            Field primaryKey = primaryKeyField(object.getClass());
            List<RealmObject> stored = store.computeIfAbsent(object.getClass(), clazz -> new ArrayList<>());
            E copy = copyOf(object);
            Object key = read(primaryKey, copy);
            int index = -1;
            for (int i = 0; i < stored.size(); i++) {
                if (Objects.equals(read(primaryKey, stored.get(i)), key)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                stored.set(index, copy);
            } else {
                stored.add(copy);
            }
            // The caller gets detached copies, not live objects, so changing them later changes
            // nothing stored. Realm returns managed objects, and changes made to them inside a
            // transaction are saved.
            copies.add(copyOf(copy));
        }
        return copies;
    }

    @Override
    public void close() {
        closed = true;
    }

    <E extends RealmObject> List<E> findAll(Class<E> clazz) {
        checkOpen();
        List<E> found = new ArrayList<>();
        synchronized (FILES) {
            List<RealmObject> stored = store.get(clazz);
            if (stored != null) {
                for (RealmObject object : stored) {
                    found.add(clazz.cast(copyOf(object)));
                }
            }
        }
        return found;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getName());
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field-by-field copy, made through the class's no-argument constructor. */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyOf(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // This is a shallow copy: linked objects and lists are shared with the
                    // original. Realm copies the whole object graph.
                    field.set(copy, field.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
