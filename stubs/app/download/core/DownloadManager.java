/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.download.DownloadConfig;
import app.download.NetworkPolicy;
import app.download.blocks.DownloadSegment;

/**
 * Runs downloads on up to maxTasks threads and tells its listeners, on the main thread, about
 * every change. Downloads are remembered across restarts; unfinished ones start again when the
 * configuration asks for auto start.
 */
public class DownloadManager {

    /** Holds the shared instance, built from the configuration the app set. */
    public static final class Holder {
        private static DownloadConfig config;
        private static DownloadManager instance;

        public static synchronized void setConfig(DownloadConfig newConfig) {
            config = newConfig;
            instance = null;
        }

        public static synchronized DownloadManager get() {
            if (instance == null || instance.isReleased()) {
                instance = new DownloadManager(config);
            }
            return instance;
        }
    }

    private static final int MAX_RETRIES = 3;
    private static final String STORE = "download_manager";

    private final DownloadConfig config;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadTask> tasks = new LinkedHashMap<>();
    private final Map<Integer, Map<String, String>> headers = new LinkedHashMap<>();
    private final Map<Integer, Priority> priorities = new LinkedHashMap<>();
    private final Map<Integer, Integer> retries = new LinkedHashMap<>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor executor;
    /**
     * Downloads are kept as JSON strings in this private SharedPreferences store, one key per id,
     * unlike Fetch, which keeps its downloads in a database.
     */
    private final SharedPreferences store;
    private volatile boolean released;

    DownloadManager(DownloadConfig config) {
        this.config = config;
        this.context = config.context;
        this.executor = new ThreadPoolExecutor(config.maxTasks, config.maxTasks, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>());
        this.executor.allowCoreThreadTimeOut(true);
        this.store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        load();
    }

    public boolean isReleased() {
        return released;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Adds the download and starts it (or leaves it queued without auto start). */
    public void enqueue(DownloadRequest request, Func<DownloadRequest> onEnqueued, Func<DownloadResult> onError) {
        DownloadTask task;
        synchronized (this) {
            DownloadTask old = tasks.get(request.getId());
            if (old != null && (old.status == DownloadStatus.DOWNLOADING || old.status == DownloadStatus.QUEUED)) {
                post(() -> onError.call(DownloadResult.REQUEST_ALREADY_EXIST));
                return;
            }
            // Every download gets this fixed namespace, whereas Fetch takes the namespace from its
            // configuration.
            task = new DownloadTask(request.getId(), request.url, request.file, STORE, DownloadStatus.ADDED);
            tasks.put(task.id, task);
            headers.put(task.id, new LinkedHashMap<>(request.headers));
            priorities.put(task.id, request.priority);
            retries.put(task.id, 0);
        }
        dispatch(listener -> listener.onAdded(task));
        post(() -> onEnqueued.call(request));
        queue(task, false);
        if (config.autoStart) {
            submit(task);
        }
    }

    /** Calls back with the download of this id, or null when there is none. */
    public void observe(int id, Func2<DownloadTask> callback) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(id);
        }
        post(() -> callback.call(task));
    }

    public void pause(int id) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(id);
            if (task == null || (task.status != DownloadStatus.DOWNLOADING && task.status != DownloadStatus.QUEUED)) {
                return;
            }
            task.status = DownloadStatus.PAUSED;
        }
        save(task);
        dispatch(listener -> listener.onPaused(task));
    }

    public void resume(int id) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(id);
            if (task == null || (task.status != DownloadStatus.PAUSED && task.status != DownloadStatus.FAILED
                    && task.status != DownloadStatus.QUEUED)) {
                return;
            }
            retries.put(id, 0);
        }
        dispatch(listener -> listener.onResumed(task));
        queue(task, false);
        submit(task);
    }

    public void pauseAll() {
        for (int id : ids()) {
            pause(id);
        }
    }

    public void resumeAll() {
        for (int id : ids()) {
            resume(id);
        }
    }

    /** Forgets the download and keeps its file. */
    public void remove(int id) {
        DownloadTask task = forget(id, DownloadStatus.REMOVED);
        if (task != null) {
            dispatch(listener -> listener.onRemoved(task));
        }
    }

    /** Forgets the download and deletes its file. */
    public void delete(int id) {
        DownloadTask task = forget(id, DownloadStatus.DELETED);
        if (task != null) {
            Uri uri = task.getFileUri();
            if ("content".equals(uri.getScheme())) {
                try {
                    android.provider.DocumentsContract.deleteDocument(context.getContentResolver(), uri);
                } catch (Exception e) {
                    android.util.Log.w(STORE, "Cannot delete " + uri, e);
                }
            } else {
                new File(uri.getPath()).delete();
            }
            dispatch(listener -> listener.onDeleted(task));
        }
    }

    private synchronized List<Integer> ids() {
        return new ArrayList<>(tasks.keySet());
    }

    private DownloadTask forget(int id, DownloadStatus status) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.remove(id);
            headers.remove(id);
            priorities.remove(id);
            retries.remove(id);
            if (task == null) {
                return null;
            }
            task.status = status;
        }
        store.edit().remove(key(id)).apply();
        return task;
    }

    private void queue(DownloadTask task, boolean waitingOnNetwork) {
        synchronized (this) {
            task.status = DownloadStatus.QUEUED;
        }
        save(task);
        dispatch(listener -> listener.onQueued(task, waitingOnNetwork));
        if (waitingOnNetwork) {
            dispatch(listener -> listener.onWaitingNetwork(task));
        }
    }

    private void submit(DownloadTask task) {
        Priority priority;
        synchronized (this) {
            priority = priorities.get(task.id);
        }
        executor.execute(new Job(task, priority == null ? Priority.NORMAL : priority, sequence.incrementAndGet()));
    }

    /** A queued download; HIGH ones run first, then in the order they were queued. */
    private final class Job implements Runnable, Comparable<Job> {
        final DownloadTask task;
        final Priority priority;
        final long order;

        Job(DownloadTask task, Priority priority, long order) {
            this.task = task;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }

        @Override
        public void run() {
            download(task);
        }
    }

    private void download(DownloadTask task) {
        synchronized (this) {
            if (task.status != DownloadStatus.QUEUED || tasks.get(task.id) != task) {
                return;
            }
            task.status = DownloadStatus.DOWNLOADING;
        }
        if (config.networkPolicy == NetworkPolicy.WIFI_ONLY && isMetered()) {
            retryLater(task, DownloadResult.NO_NETWORK_CONNECTION, null);
            return;
        }
        HttpURLConnection connection = null;
        try {
            long start = startOffset(task);
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            Map<String, String> extra;
            synchronized (this) {
                extra = headers.get(task.id);
            }
            if (extra != null) {
                for (Map.Entry<String, String> header : extra.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 300) {
                fail(task, DownloadResult.REQUEST_NOT_SUCCESSFUL, new IOException("HTTP " + code));
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                start = 0;
            }
            long length = connection.getContentLengthLong();
            task.downloaded = start;
            task.total = length < 0 ? -1 : start + length;
            // A download is always fetched as one segment over one connection, so listeners get a
            // single segment and a count of 1, while Fetch can split a download into several
            // segments fetched in parallel.
            dispatch(listener -> listener.onStarted(task, Collections.singletonList(new DownloadSegment(0, task.total)), 1));
            copy(task, connection.getInputStream(), start > 0);
        } catch (UnknownHostException | ConnectException e) {
            retryLater(task, DownloadResult.NO_NETWORK_CONNECTION, e);
        } catch (SocketTimeoutException e) {
            retryLater(task, DownloadResult.CONNECTION_TIMED_OUT, e);
        } catch (FileNotFoundException e) {
            fail(task, DownloadResult.FILE_NOT_FOUND, e);
        } catch (SecurityException e) {
            fail(task, DownloadResult.WRITE_PERMISSION_DENIED, e);
        } catch (IOException e) {
            String message = String.valueOf(e.getMessage());
            fail(task, message.contains("ENOSPC") ? DownloadResult.NO_STORAGE_SPACE : DownloadResult.DOWNLOAD_FAILED, e);
        } catch (Exception e) {
            fail(task, DownloadResult.UNKNOWN, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Bytes already on disk to continue from; 0 for a new download. */
    private long startOffset(DownloadTask task) {
        if (task.downloaded <= 0) {
            return 0;
        }
        Uri uri = task.getFileUri();
        if ("content".equals(uri.getScheme())) {
            return task.downloaded;
        }
        File file = new File(uri.getPath());
        return file.exists() ? Math.min(file.length(), task.downloaded) : 0;
    }

    private OutputStream open(DownloadTask task, boolean append) throws IOException {
        Uri uri = task.getFileUri();
        if ("content".equals(uri.getScheme())) {
            OutputStream out = context.getContentResolver().openOutputStream(uri, append ? "wa" : "wt");
            if (out == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return out;
        }
        File file = new File(uri.getPath());
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(file, append);
    }

    private void copy(DownloadTask task, InputStream in, boolean append) throws IOException {
        long lastReport = System.currentTimeMillis();
        long lastBytes = task.downloaded;
        try (InputStream input = in; OutputStream out = open(task, append)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (task.status != DownloadStatus.DOWNLOADING) {
                    return;
                }
                out.write(buffer, 0, read);
                task.downloaded += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= config.pollIntervalMillis) {
                    long speed = (task.downloaded - lastBytes) * 1000 / Math.max(1, now - lastReport);
                    long eta = task.total > 0 && speed > 0 ? (task.total - task.downloaded) * 1000 / speed : -1;
                    lastReport = now;
                    lastBytes = task.downloaded;
                    dispatch(listener -> listener.onProgress(task, eta, speed));
                }
            }
        }
        synchronized (this) {
            if (task.status != DownloadStatus.DOWNLOADING) {
                return;
            }
            task.total = task.downloaded;
            task.status = DownloadStatus.COMPLETED;
        }
        save(task);
        dispatch(listener -> listener.onCompleted(task));
    }

    private boolean isMetered() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity == null || connectivity.isActiveNetworkMetered();
    }

    /** With auto resume a network failure is retried a few times after the delay; else it fails. */
    private void retryLater(DownloadTask task, DownloadResult reason, Throwable error) {
        int attempt;
        synchronized (this) {
            Integer count = retries.get(task.id);
            attempt = count == null ? 0 : count;
            retries.put(task.id, attempt + 1);
        }
        if (!config.autoResume || attempt >= MAX_RETRIES) {
            fail(task, reason, error);
            return;
        }
        queue(task, true);
        main.postDelayed(() -> {
            if (task.status == DownloadStatus.QUEUED) {
                submit(task);
            }
        }, config.delayMillis);
    }

    private void fail(DownloadTask task, DownloadResult reason, Throwable error) {
        synchronized (this) {
            if (task.status != DownloadStatus.DOWNLOADING) {
                return;
            }
            task.status = DownloadStatus.FAILED;
            task.error = reason;
        }
        save(task);
        dispatch(listener -> listener.onError(task, reason, error));
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void dispatch(Event event) {
        post(() -> {
            for (DownloadListener listener : listeners) {
                event.send(listener);
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    private static String key(int id) {
        return "task_" + id;
    }

    /**
     * Each save rewrites the whole record for the id, with status, byte counts and headers; load
     * reads these records back when a manager is built.
     */
    private void save(DownloadTask task) {
        try {
            JSONObject json = new JSONObject();
            json.put("url", task.url);
            json.put("file", task.file);
            json.put("status", task.status.name());
            json.put("downloaded", task.downloaded);
            json.put("total", task.total);
            Map<String, String> extra;
            synchronized (this) {
                extra = headers.get(task.id);
            }
            json.put("headers", new JSONObject(extra == null ? new LinkedHashMap<>() : extra));
            store.edit().putString(key(task.id), json.toString()).apply();
        } catch (JSONException e) {
            android.util.Log.w(STORE, "Cannot save download " + task.id, e);
        }
    }

    /** Reads the remembered downloads; unfinished ones start again with auto start. */
    private void load() {
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            try {
                int id = Integer.parseInt(entry.getKey().substring(5));
                JSONObject json = new JSONObject((String) entry.getValue());
                DownloadStatus status = DownloadStatus.valueOf(json.getString("status"));
                boolean unfinished = status == DownloadStatus.DOWNLOADING || status == DownloadStatus.QUEUED;
                DownloadTask task = new DownloadTask(id, json.getString("url"), json.getString("file"), STORE,
                        unfinished ? DownloadStatus.PAUSED : status);
                task.downloaded = json.getLong("downloaded");
                task.total = json.getLong("total");
                Map<String, String> extra = new LinkedHashMap<>();
                JSONObject saved = json.getJSONObject("headers");
                for (Iterator<String> names = saved.keys(); names.hasNext(); ) {
                    String name = names.next();
                    extra.put(name, saved.getString(name));
                }
                tasks.put(id, task);
                headers.put(id, extra);
                priorities.put(id, Priority.NORMAL);
                retries.put(id, 0);
                if (unfinished && config.autoStart) {
                    task.status = DownloadStatus.QUEUED;
                    submit(task);
                }
            } catch (JSONException | RuntimeException e) {
                android.util.Log.w(STORE, "Cannot read download " + entry.getKey(), e);
            }
        }
    }
}
