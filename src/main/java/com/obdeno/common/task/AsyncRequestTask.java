package com.obdeno.common.task;

import android.os.AsyncTask;

import com.obdeno.common.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Sends one request to the app's server in the background and hands the answer to its listeners.
 * It runs with (url, params) or (url, params, fileField, filePaths). params holds the request
 * parameters plus "url" and "http_type" ("get" or "post"), which are not sent. GET puts the
 * parameters in the query string, POST sends them form-encoded, and a file list makes it a
 * multipart POST with the files under fileField.
 */
public class AsyncRequestTask extends AsyncTask<Object, Object, Object> {
    private static final int TIMEOUT_MS = 30 * 1000;
    private static final String BOUNDARY = "----AsyncRequestTaskBoundary";

    private Callback callback;
    private StatusListener statusListener;
    private TaskListener taskListener;
    private Object[] params;
    private boolean showProgress = true;
    private boolean cancelable = true;
    private boolean sync;
    private boolean useCache = true;

    /**
     * The one result callback; null clears it.
     */
    public AsyncRequestTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Hears the status of every answer before the callback does.
     */
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * The arguments used when the task is executed without any.
     */
    public void setParams(Object[] params) {
        this.params = params;
    }

    /**
     * Whether the download progress of the answer is reported (on by default).
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * A task that is not cancelable still hands over its answer after cancel().
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Marks a task whose request() is called directly on the caller's thread, so no progress is
     * posted.
     */
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setCache(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    protected void onPreExecute() {
        if (taskListener != null) {
            taskListener.onRequestStart();
        }
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Object doInBackground(Object... args) {
        return doRequest(args.length > 0 ? args : params);
    }

    @SuppressWarnings("unchecked")
    protected HttpJSONData doRequest(Object... args) {
        String url = (String) args[0];
        Map<String, String> map = (Map<String, String>) args[1];
        if (args.length > 3 && args[3] != null) {
            return request(url, map, (String) args[2], (List<String>) args[3]);
        }
        return request(url, map);
    }

    /**
     * Sends the request on the calling thread. When no JSON answer comes back (no connection, a
     * body that is not a JSON object) the result has status 0 and an empty object; an empty body
     * keeps its status.
     */
    public HttpJSONData request(String url, Map<String, String> params) {
        return request(url, params, null, null);
    }

    private HttpJSONData request(String url, Map<String, String> params, String fileField, List<String> files) {
        boolean post = "post".equalsIgnoreCase(params.get("http_type"));
        HttpURLConnection conn = null;
        try {
            String query = formEncode(params);
            if (!post && files == null && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            DebugLog.log("request " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(useCache);
            if (files != null) {
                writeMultipart(conn, params, fileField, files);
            } else if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : readBody(in, conn.getContentLength());
            // An answer without a body (such as 204) still hands its status on.
            return new HttpJSONData(status, body.isEmpty() ? new JSONObject() : new JSONObject(body));
        } catch (IOException | JSONException e) {
            DebugLog.log("request failed " + url + ": " + e);
            return new HttpJSONData(0, new JSONObject());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The transport entries "url" and "http_type" and null values are not sent.
     */
    private static boolean isSent(Map.Entry<String, String> entry) {
        return entry.getValue() != null && !"url".equals(entry.getKey()) && !"http_type".equals(entry.getKey());
    }

    private static String formEncode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isSent(entry)) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, Map<String, String> params, String fileField,
                                       List<String> files) throws IOException {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isSent(entry)) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        byte[] buffer = new byte[8192];
        for (String path : files) {
            File file = new File(path);
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private String readBody(InputStream in, int length) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
                if (showProgress && !sync && length > 0) {
                    publishProgress((Object[]) new Integer[]{body.size() * 100 / length});
                }
            }
        } finally {
            in.close();
        }
        return body.toString("UTF-8");
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        handleProgress((Integer[]) values);
    }

    protected void handleProgress(Integer... values) {
        if (callback != null) {
            callback.onProgress(values[0]);
        }
        if (taskListener != null) {
            taskListener.onProgressChanged(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((HttpJSONData) result);
    }

    /**
     * A JSON answer goes to onResult whatever its HTTP status; status 0 (no answer) or a null
     * result goes to onFailure.
     */
    protected void handleResult(HttpJSONData result) {
        if (result != null && statusListener != null) {
            statusListener.onStatus(result);
        }
        if (taskListener != null) {
            taskListener.onRequestSuccess(result);
        }
        if (callback != null) {
            if (result != null && result.getStatus() > 0) {
                callback.onResult(result);
            } else {
                callback.onFailure(result);
            }
            callback.onFinish();
        }
    }

    @Override
    protected void onCancelled(Object result) {
        if (cancelable) {
            handleCancelled((HttpJSONData) result);
        } else {
            handleResult((HttpJSONData) result);
        }
    }

    protected void handleCancelled(HttpJSONData result) {
        if (taskListener != null) {
            taskListener.onRequestFailed(result);
        }
        if (callback != null) {
            callback.onFailure(result);
            callback.onFinish();
        }
    }

    /**
     * Result callback with no-op methods; callers override the ones they need.
     */
    public static class Callback {
        public void onStart() {
        }

        public void onProgress(int progress) {
        }

        public void onResult(HttpJSONData result) {
        }

        /**
         * No JSON answer came back (status 0), or the task was cancelled. result may be null.
         */
        public void onFailure(HttpJSONData result) {
        }

        public void onFinish() {
        }
    }

    public interface StatusListener {
        void onStatus(HttpJSONData result);
    }

    /**
     * Lifecycle of the task itself, for a task that listens to its own request.
     */
    public interface TaskListener {
        void onRequestStart();

        void onProgressChanged(int progress);

        /**
         * Called with every finished request's result, status 0 when no answer came back.
         */
        void onRequestSuccess(HttpJSONData result);

        /**
         * Called when the task was cancelled.
         */
        void onRequestFailed(HttpJSONData result);
    }
}
