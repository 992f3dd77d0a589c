// Stand-in for the Firebase Realtime Database: a failed read; the in-memory tree never fails.
package com.google.firebase.database;

/**
 * Empty, unlike Firebase, which gives a code and message.
 */
public class DatabaseError {
}
