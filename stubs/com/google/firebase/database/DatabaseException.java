package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database exception, which no registry serves.
 */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
