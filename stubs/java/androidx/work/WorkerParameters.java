// Stand-in for androidx.work WorkerParameters (not served by the registry): what WorkManager hands
// a worker it constructs: the request's id and input data.
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    final UUID id;
    final Data inputData;

    WorkerParameters(UUID id, Data inputData) {
        this.id = id;
        this.inputData = inputData;
    }
}
