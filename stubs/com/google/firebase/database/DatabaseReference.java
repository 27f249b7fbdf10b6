package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database reference, which no registry serves: a path in the
 * process's in-memory tree. Writes apply at once; the returned Task is already complete.
 */
public class DatabaseReference extends Query {

    DatabaseReference(Repo repo, String path) {
        super(repo, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, Repo.join(path, pathString));
    }

    public DatabaseReference push() {
        return child(repo.nextPushKey());
    }

    public Task<Void> setValue(Object value) {
        repo.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            changes.put(Repo.join(path, e.getKey()), e.getValue());
        }
        repo.write(changes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** The last part of the path; null at the root. */
    String key() {
        List<String> segs = Repo.segments(path);
        return segs.isEmpty() ? null : segs.get(segs.size() - 1);
    }
}
