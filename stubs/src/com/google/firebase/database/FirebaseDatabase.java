// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not rebuilt). There is no
// database server: values are kept in memory by path for the life of the process.
package com.google.firebase.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final AtomicLong pushCount = new AtomicLong();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path.startsWith("/") ? path.substring(1) : path);
    }

    /** What is kept under a path, by child key (to look at what the app stored). */
    public Map<String, Object> children(String path) {
        String prefix = (path.startsWith("/") ? path.substring(1) : path) + "/";
        Map<String, Object> children = new java.util.TreeMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getKey().startsWith(prefix))
                children.put(entry.getKey().substring(prefix.length()), entry.getValue());
        }
        return children;
    }

    void write(String path, Object value) {
        values.put(path, value);
    }

    void remove(String path) {
        values.keySet().removeIf(key -> key.equals(path) || key.startsWith(path + "/"));
    }

    /** The write time in milliseconds, then a counter, so keys sort in the order they were made. */
    String nextPushKey() {
        return String.format("-%013d%06d", System.currentTimeMillis(), pushCount.incrementAndGet() % 1_000_000);
    }
}
