// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn, not served by the registry).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /**
     * Both arguments are ignored here, while Play services builds the client from the activity and
     * options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
