/*
 * Downloads a file from the first URL given to execute, with a progress dialog, then hands it to
 * the package installer. onPreExecute builds and shows the dialog on the main thread before work
 * starts. doInBackground then streams the file on a worker thread and publishes whole percentages.
 * onProgressUpdate moves the bar on the main thread. onPostExecute closes the dialog and either
 * opens the installer or shows a failure toast. The path string is the only thing passed from the
 * worker to the main thread; null means failure.
 */
package com.brarara.king_game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's new APK into the app's Downloads dir under the given file name, showing the
 * percent, then opens the package installer on it.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private final Activity activity;
    private final String fileName;
    /**
     * Set in onPreExecute, so the progress and post-execute steps rely on the task being started
     * through execute.
     */
    private ProgressDialog progressDialog;

    public DownloadTask(Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Returns the downloaded file's path, or null when the download failed.
     */
    @Override
    protected String doInBackground(String... urls) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.connect();
            // Any status other than 200 ends here, before the output file is opened, so nothing is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // getContentLength gives -1 when the server sends no length; then no percentage is
            // published and the bar stays at 0.
            int length = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    if (length > 0) {
                        // total is a long, so multiplying by 100 cannot overflow for large files;
                        // e.g. 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25.
                        publishProgress((int) (total * 100 / length));
                    }
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Removes a partly written file so a cut-off download does not stay on disk; the null
            // return becomes the failure toast.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        progressDialog.dismiss();
        if (path == null) {
            Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // getUriForFile needs a FileProvider with this authority whose paths cover the app's
        // external Downloads dir, or it throws.
        Uri uri = FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri; NEW_TASK starts the installer in
        // its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
