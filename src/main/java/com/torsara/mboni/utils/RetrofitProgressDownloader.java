/*
 * Downloads a file on an AsyncTask. doInBackground streams the response body to filePath in
 * 8192-byte chunks and publishes progress after each chunk; onProgressUpdate relays it to the
 * listener on the main thread. Progress travels as three Longs: bytes so far, total length, and 1
 * for the final report or 0 otherwise. A failed status or missing body returns false; a
 * cancellation or an I/O error deletes the partial file and returns false.
 */
package com.torsara.mboni.utils;

import android.os.AsyncTask;

import com.torsara.mboni.utils.webservice.WebServiceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads url into filePath in the background, reporting the progress on the main thread.
 * The result is true when the whole file was written.
 */
public class RetrofitProgressDownloader extends AsyncTask<Void, Long, Boolean> {

    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    private final String url;
    private final String filePath;
    private final ProgressListener progressListener;

    public RetrofitProgressDownloader(String url, String filePath, ProgressListener progressListener) {
        this.url = url;
        this.filePath = filePath;
        this.progressListener = progressListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Request request = new Request.Builder().url(WebServiceUtils.resolveUrl(url)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            // OkHttp gives -1 when the length is unknown; then onProgressUpdate drops every
            // report, the final one included.
            long contentLength = response.body().contentLength();
            long bytesRead = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(filePath)) {
                int read;
                // E.g. a 20000-byte body read as 8192, 8192 and 3616 bytes reports 8192, 16384 and
                // 20000 with done false, then 20000 again with done true.
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read and before writing, so cancelling stops within one
                    // chunk and that last chunk is not written.
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    bytesRead += read;
                    publishProgress(bytesRead, contentLength, 0L);
                }
            }
            // A cancel that broke the loop lands here, and the incomplete file is removed.
            if (isCancelled()) {
                new File(filePath).delete();
                return false;
            }
            publishProgress(bytesRead, contentLength, 1L);
            return true;
        } catch (IOException e) {
            new File(filePath).delete();
            return false;
        }
    }

    /**
     * Reports only when the length is known, as listeners divide by it.
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        if (progressListener != null && values[1] > 0) {
            progressListener.update(values[0], values[1], values[2] == 1L);
        }
    }
}
