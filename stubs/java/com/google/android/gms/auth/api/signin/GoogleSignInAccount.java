// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignInAccount, not served
// by the registry): a signed-in account. The stand-in sign-in yields none, so none is ever made.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    private GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
