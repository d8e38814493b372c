// Stand-in for Cloud Firestore (com.google.firebase.firestore.FieldValue, not served by the registry):
// markers in a write that remove a field or add to its number.
package com.google.firebase.firestore;

public final class FieldValue {
    /** null for delete(). */
    final Long increment;

    private FieldValue(Long increment) {
        this.increment = increment;
    }

    public static FieldValue delete() {
        return new FieldValue(null);
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }
}
