// Stand-in for Cloud Firestore (com.google.firebase.firestore.ListenerRegistration, not served by the
// registry): stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
