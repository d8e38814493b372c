// Stand-in for Play services tasks (com.google.android.gms.tasks.OnSuccessListener, not served by the registry).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
