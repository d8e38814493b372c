// Stand-in for Cloud Firestore (com.google.firebase.firestore.CollectionReference, not served by the
// registry): the documents under one path of FirebaseFirestore's in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(collectionPath + "/" + documentPath);
    }

    /** A document with a new random id. */
    public DocumentReference document() {
        return document(FirebaseFirestore.autoId());
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference doc = document();
        doc.set(data);
        return Tasks.forResult(doc);
    }
}
