// Stand-in for androidx.work WorkManager (not served by the registry): runs each enqueued request on
// a background thread, constructing its worker by reflection with (Context, WorkerParameters);
// unique work is kept by name so that it can be replaced or cancelled (cancelling interrupts a
// running worker). The worker's Result is logged as WorkManager does and kept by the unique name's
// Future. One instance per Application (a test's new Application gets a fresh one).
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class WorkManager {
    private static final String TAG = "WM-WorkerWrapper";
    private static WorkManager instance;

    private final Context appContext;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Future<ListenableWorker.Result>> uniqueWork = new HashMap<>();

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new WorkManager(appContext);
        }
        return instance;
    }

    /**
     * Returns nothing here, as cancelUniqueWork does; androidx returns an Operation from both.
     */
    public synchronized void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy,
                                               OneTimeWorkRequest work) {
        if (existingWorkPolicy == ExistingWorkPolicy.REPLACE) {
            cancelUniqueWork(uniqueWorkName);
        }
        uniqueWork.put(uniqueWorkName, executor.submit(() -> run(work)));
    }

    public synchronized void cancelUniqueWork(String uniqueWorkName) {
        Future<ListenableWorker.Result> running = uniqueWork.remove(uniqueWorkName);
        if (running != null) {
            running.cancel(true);
        }
    }

    private ListenableWorker.Result run(OneTimeWorkRequest work) {
        ListenableWorker.Result result;
        try {
            ListenableWorker worker = work.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(appContext, new WorkerParameters(work.id, work.inputData));
            result = worker.startWork();
        } catch (Throwable t) {
            Log.e(TAG, "Work [ id=" + work.id + " ] failed", t);
            result = ListenableWorker.Result.failure();
        }
        Log.i(TAG, "Worker result " + result + " for Work [ id=" + work.id + ", " + work.workerClass.getName() + " ]");
        return result;
    }
}
