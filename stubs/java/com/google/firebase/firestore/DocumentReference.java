// Stand-in for Cloud Firestore (com.google.firebase.firestore.DocumentReference, not served by the
// registry): one document of FirebaseFirestore's in-memory store. set() takes keys as field names,
// update() takes them as dotted paths into nested maps, as the real client does.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    public Task<Void> set(Object data) {
        FirebaseFirestore.set(path, FirebaseFirestore.fields(data), false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        FirebaseFirestore.set(path, FirebaseFirestore.fields(data), true);
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        // An unpaired last name is dropped here, where the Firestore client throws
        // IllegalArgumentException.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(fields);
    }

    public Task<Void> update(Map<String, Object> data) {
        if (FirebaseFirestore.update(path, FirebaseFirestore.fields(data))) return Tasks.forResult(null);
        return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(FirebaseFirestore.read(this));
    }
}
