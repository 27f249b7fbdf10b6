/*
 * Callback for value snapshots and cancellations.
 */
package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database listener interface, which no registry serves.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
