// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not rebuilt): a location
// in the in-memory database of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A new child location with a unique, time-ordered key. */
    public DatabaseReference push() {
        return new DatabaseReference(database, path + "/" + database.nextPushKey());
    }

    /** Stores the value at this location, replacing what was there; the write completes at once. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    /** Removes what is kept at this location and under it. */
    public Task<Void> removeValue() {
        database.remove(path);
        return Tasks.forResult(null);
    }
}
