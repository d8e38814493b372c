// Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestoreException, not served
// by the registry): the error of a failed write, e.g. update() of a document that does not exist.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
