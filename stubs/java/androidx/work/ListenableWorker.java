// Stand-in for androidx.work ListenableWorker (not served by the registry): base of the workers that
// WorkManager constructs with (Context, WorkerParameters) and runs off the main thread.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.params = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return params.inputData;
    }

    /** Does the work on the calling (background) thread and returns its outcome. */
    abstract Result startWork();

    public static final class Result {
        private final String name;

        private Result(String name) {
            this.name = name;
        }

        public static Result success() {
            return new Result("SUCCESS");
        }

        /**
         * Package-private here; androidx makes failure() public.
         */
        static Result failure() {
            return new Result("FAILURE");
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
