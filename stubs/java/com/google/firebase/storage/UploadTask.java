// Stand-in for Firebase Storage (com.google.firebase.storage.UploadTask, not served by the registry):
// copies a file or content Uri to the object's file on a background thread, reporting progress per chunk.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private static final int CHUNK = 256 * 1024;
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "storage-upload");
        t.setDaemon(true);
        return t;
    });

    UploadTask(StorageReference ref, Uri uri) {
        WORKER.execute(() -> upload(ref.file(), uri));
    }

    private void upload(File target, Uri uri) {
        try {
            byte[] data;
            try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : FirebaseStorage.context().getContentResolver().openInputStream(uri)) {
                if (in == null) throw new IOException("Cannot open " + uri);
                data = in.readAllBytes();
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                int done = 0;
                do {
                    if (cancelRequested) break;
                    int n = Math.min(CHUNK, data.length - done);
                    out.write(data, done, n);
                    done += n;
                    progress(new TaskSnapshot(done, data.length));
                } while (done < data.length);
            }
            if (cancelRequested) {
                target.delete();
                return;
            }
            finish(new TaskSnapshot(data.length, data.length), null);
        } catch (IOException | RuntimeException e) {
            finish(null, e);
        }
    }

    /** The state of an upload: bytes sent so far out of the total. */
    public static class TaskSnapshot {
        /**
         * Only the two byte counts are kept here, while the library's TaskSnapshot also gives the
         * upload's metadata, storage reference and session URI.
         */
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
