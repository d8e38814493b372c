// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignInClient, not served
// by the registry): a sign-in service; no account is ever signed in, so signing out always succeeds.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
