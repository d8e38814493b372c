// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseError, not served by
// the registry): the in-memory tree never cancels a listener, so no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
