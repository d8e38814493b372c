// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseUser, not served by the registry): the
// type of a signed-in user, of which the app uses no member.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
