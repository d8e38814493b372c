// Stand-in for Cloud Firestore (com.google.firebase.firestore.EventListener, not served by the registry).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
