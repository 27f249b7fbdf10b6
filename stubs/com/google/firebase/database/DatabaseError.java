package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database error, which no registry serves. The in-memory
 * store never cancels a listener, so nothing makes one here.
 */
public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message + " (" + code + ")";
    }
}
