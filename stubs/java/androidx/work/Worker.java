// Stand-in for androidx.work Worker (not served by the registry): a ListenableWorker whose doWork()
// runs synchronously on WorkManager's background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();

    @Override
    final Result startWork() {
        return doWork();
    }
}
