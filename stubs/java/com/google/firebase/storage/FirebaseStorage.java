// Stand-in for Firebase Storage (com.google.firebase.storage, not served by the registry): objects
// are files under the app's files dir (files/firebase-storage/<path>); a download URL is a file: URI.
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReference(String location) {
        return new StorageReference(location);
    }

    /** The running application, which the real client gets from its initialisation. */
    static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application is running", e);
        }
    }

    static File root() {
        return new File(context().getFilesDir(), "firebase-storage");
    }
}
