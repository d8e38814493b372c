// Stand-in for Play services tasks (com.google.android.gms.tasks.Continuation, not served by the registry):
// the step run after a task completes; it may throw, which fails the next task.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
