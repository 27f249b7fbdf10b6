/*
 * Reads one location of the shared Repo tree, optionally keeping only the children whose value at
 * the ordering path equals the given value. Listener calls are passed on to Repo.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database query, which no registry serves: a location of the
 * in-memory tree, optionally narrowed to the children whose given child equals a value.
 */
public class Query {

    final Repo repo;
    final String path;
    private final String orderByChild;
    private final Object equalTo;

    Query(Repo repo, String path, String orderByChild, Object equalTo) {
        this.repo = repo;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.unlisten(path, listener);
    }

    public Query orderByChild(String path) {
        return new Query(repo, this.path, path, null);
    }

    public Query equalTo(String value) {
        return new Query(repo, path, orderByChild, value);
    }

    /** The current value of this query, taken from the tree now. */
    DataSnapshot snapshot() {
        Object value = repo.read(path);
        if (equalTo != null && orderByChild != null && value instanceof Map) {
            Map<String, Object> kept = new TreeMap<>(Repo.KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (equalTo.equals(Repo.at(e.getValue(), Repo.segments(orderByChild)))) {
                    kept.put((String) e.getKey(), e.getValue());
                }
            }
            value = kept.isEmpty() ? null : kept;
        }
        return new DataSnapshot(new DatabaseReference(repo, path), value);
    }
}
