// Stand-in for Firebase Storage (com.google.firebase.storage.StorageTask, not served by the registry):
// a task with progress reports that can be cancelled; a cancelled task fails with a
// CancellationException. Listeners run on the main looper.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public abstract class StorageTask<ResultT> extends Task<ResultT> {
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private ResultT lastProgress;
    volatile boolean cancelRequested;

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    /** Called with each progress report; one added late gets the latest report. */
    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        ResultT last;
        synchronized (progressListeners) {
            progressListeners.add(listener);
            last = lastProgress;
        }
        if (last != null) onMain(() -> listener.onProgress(last));
        return this;
    }

    void progress(ResultT snapshot) {
        List<OnProgressListener<? super ResultT>> all;
        synchronized (progressListeners) {
            lastProgress = snapshot;
            all = new ArrayList<>(progressListeners);
        }
        for (OnProgressListener<? super ResultT> l : all) onMain(() -> l.onProgress(snapshot));
    }

    /** Stops the task if it is still running; returns whether it did. */
    public boolean cancel() {
        cancelRequested = true;
        return complete(null, new CancellationException("The operation was cancelled."), true);
    }

    boolean finish(ResultT result, Exception error) {
        return complete(result, error, false);
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
