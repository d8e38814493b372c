// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth, not served by the registry): a
// sign-in service. The app never signs in through it, so there is no current user; signing out
// always works.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** No sign-in exists here, so no user is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
