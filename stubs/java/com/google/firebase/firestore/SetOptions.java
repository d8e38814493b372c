// Stand-in for Cloud Firestore (com.google.firebase.firestore.SetOptions, not served by the registry):
// merge() makes set() keep the fields that the new data does not name.
package com.google.firebase.firestore;

public final class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
