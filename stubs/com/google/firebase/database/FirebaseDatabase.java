package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client, which no registry serves: an in-memory tree
 * shared by the process.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }

    public void setPersistenceEnabled(boolean enabled) {
        // The tree lives in memory only: there is no disk cache to turn on.
    }
}
