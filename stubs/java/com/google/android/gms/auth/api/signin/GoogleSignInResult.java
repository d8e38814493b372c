// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignInResult, not served
// by the registry): the outcome of a sign-in; successful only with an account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
