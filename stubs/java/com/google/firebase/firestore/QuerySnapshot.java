// Stand-in for Cloud Firestore (com.google.firebase.firestore.QuerySnapshot, not served by the
// registry): the documents a query matched, in its order.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }
}
