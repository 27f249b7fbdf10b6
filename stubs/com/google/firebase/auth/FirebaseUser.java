package com.google.firebase.auth;

/**
 * Stand-in for the FirebaseAuth user type, which no registry serves. No user ever signs in here,
 * so no instance is made.
 */
public abstract class FirebaseUser {
}
