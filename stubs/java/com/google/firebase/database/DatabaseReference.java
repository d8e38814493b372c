// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseReference, not served
// by the registry): a location in FirebaseDatabase's in-memory tree. Writes happen at once; model
// objects are stored by their public getters and fields.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.ModelMapper;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path);
    }

    /**
     * Unchecked here; Firebase rejects paths containing . # $ [ or ].
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /** A child with a new unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        int slash = path.lastIndexOf('/');
        return path.isEmpty() ? null : path.substring(slash + 1);
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, ModelMapper.toPlain(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
