// Stand-in for the downloader library's manager (com.jeffmony.downloader, a fork no registry serves).
// It really downloads, through OkHttp, into the app's storage (external files dir "Download", else
// files/Download), one folder per task: a plain file as it is; an .m3u8 playlist with its segments
// (and any URI="..." resource such as a key) and local.m3u8, a playlist naming the local files.
// Tasks are kept, by url, as long as the process lives. Listener calls arrive on the main thread.
package com.jeffmony.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.e4a.runtime.android.E4Aapplication;
import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.listener.IDownloadInfosCallback;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.jeffmony.downloader.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloadManager {
    private static final String TAG = "VideoDownloader";
    private static final Pattern URI_ATTR = Pattern.compile("URI=\"([^\"]+)\"");
    private static final VideoDownloadManager INSTANCE = new VideoDownloadManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The pool of three workers and the 10-second timeouts are fixed here. The library takes its
     * concurrent download count and timeouts from the config passed to initConfig.
     */
    private final ExecutorService workers = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Job> jobs = new LinkedHashMap<>();
    private final Set<IDownloadInfosCallback> infoCallbacks = new CopyOnWriteArraySet<>();
    private final Tasks tasks = new Tasks();
    private final OkHttpClient client = OkHttpUtils.client().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private volatile DownloadListener listener;

    /** The task registry. */
    public class Tasks {
        /**
         * Whether a task with this task's title is known: callers name a task "show-episode" and ask
         * before they have the address they would queue (a signed one changes with every signing).
         */
        public boolean contains(VideoTaskItem task) {
            synchronized (jobs) {
                for (Job job : jobs.values()) if (job.task.getTitle().equals(task.getTitle())) return true;
            }
            return false;
        }
    }

    private static final class Job {
        final VideoTaskItem task;
        final Object lock = new Object();
        int generation;
        volatile Call call;
        Boolean playlist;
        long meterTime;
        long meterBytes;

        Job(VideoTaskItem task) {
            this.task = task;
        }
    }

    public static VideoDownloadManager getInstance() {
        return INSTANCE;
    }

    public Tasks getTasks() {
        return tasks;
    }

    public void setGlobalDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Hands every task, oldest first, to the callback (until removeDownloadInfosCallback removes it). */
    public void fetchDownloadItems(final IDownloadInfosCallback callback) {
        // Only tasks started in this process are listed, unlike the library, which also reads
        // tasks saved in its database by earlier runs.
        infoCallbacks.add(callback);
        final List<VideoTaskItem> list = new ArrayList<>();
        synchronized (jobs) {
            for (Job job : jobs.values()) list.add(job.task);
        }
        main.post(() -> {
            if (infoCallbacks.contains(callback)) callback.onDownloadInfos(list);
        });
    }

    public void removeDownloadInfosCallback(IDownloadInfosCallback callback) {
        infoCallbacks.remove(callback);
    }

    /** Queues a task; one whose url is known already goes on only if it never ran, failed or was paused. */
    public void startDownload(VideoTaskItem task) {
        Job job;
        synchronized (jobs) {
            job = jobs.get(task.getUrl());
            if (job == null) jobs.put(task.getUrl(), job = new Job(task));
        }
        synchronized (job.lock) {
            if (job.task.isInitialTask() || job.task.isInterruptTask()) start(job);
        }
    }

    public void pauseDownloadTask(String url) {
        Job job = job(url);
        if (job == null) return;
        synchronized (job.lock) {
            if (!job.task.isRunningTask()) return;
            stop(job);
            job.task.speed = 0;
            update(job.task, 7);
        }
    }

    public void resumeDownload(String url) {
        Job job = job(url);
        if (job == null) return;
        synchronized (job.lock) {
            if (job.task.isInterruptTask()) start(job);
        }
    }

    public void deleteVideoTask(VideoTaskItem task, boolean deleteFile) {
        Job job;
        synchronized (jobs) {
            job = jobs.remove(task.getUrl());
        }
        if (job == null) return;
        synchronized (job.lock) {
            stop(job);
        }
        synchronized (job) { // waits for a running download to give up
            if (deleteFile) delete(folder(job.task.getUrl()));
        }
        VideoTaskItem t = job.task;
        t.downloadedBytes = 0;
        t.totalBytes = 0;
        t.percent = 0;
        t.speed = 0;
        update(t, 0);
    }

    private Job job(String url) {
        synchronized (jobs) {
            return jobs.get(url);
        }
    }

    /** Caller holds job.lock. */
    private void start(final Job job) {
        final int generation = ++job.generation;
        update(job.task, -1);
        workers.execute(() -> run(job, generation));
    }

    /** Caller holds job.lock. A newer generation makes the running download give up. */
    private void stop(Job job) {
        job.generation++;
        Call call = job.call;
        if (call != null) call.cancel();
    }

    /** Sets the state and tells the listener (on the main thread) unless the run was stopped. */
    private void report(Job job, int generation, int state) throws IOException {
        synchronized (job.lock) {
            if (job.generation != generation) throw new IOException("stopped");
            update(job.task, state);
        }
    }

    private void update(final VideoTaskItem task, final int state) {
        task.state = state;
        main.post(() -> {
            DownloadListener l = listener;
            if (l == null) return;
            switch (state) {
                case -1: l.onDownloadPending(task); break;
                case 0: l.onDownloadDefault(task); break;
                case 1: l.onDownloadPrepare(task); break;
                case 2: l.onDownloadStart(task); break;
                case 3: l.onDownloadProgress(task); break;
                case 5: l.onDownloadSuccess(task); break;
                case 6: l.onDownloadError(task); break;
                case 7: l.onDownloadPause(task); break;
                default: break;
            }
        });
    }

    private void run(Job job, int generation) {
        synchronized (job) {
            VideoTaskItem task = job.task;
            job.meterTime = 0;
            try {
                report(job, generation, 1);
                File folder = folder(task.getUrl());
                if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot make " + folder);
                download(job, generation, folder);
                task.percent = 100;
                task.speed = 0;
                task.totalBytes = task.downloadedBytes;
                report(job, generation, 5);
            } catch (Exception e) {
                synchronized (job.lock) {
                    if (job.generation != generation) return; // paused or deleted meanwhile
                    LogUtils.d(TAG, "download failed: " + task.getUrl() + " " + e);
                    task.speed = 0;
                    update(task, 6);
                }
            } finally {
                job.call = null;
            }
        }
    }

    private void download(Job job, int generation, File folder) throws IOException {
        VideoTaskItem task = job.task;
        String url = task.getUrl();
        long partial = Boolean.FALSE.equals(job.playlist) && task.filePath != null ? new File(task.filePath).length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (partial > 0) request.header("Range", "bytes=" + partial + "-");
        try (Response response = execute(job, generation, request.build())) {
            MediaType type = response.body().contentType();
            job.playlist = HttpUrl.get(url).encodedPath().toLowerCase(Locale.ROOT).endsWith(".m3u8")
                    || (type != null && type.subtype().toLowerCase(Locale.ROOT).contains("mpegurl"));
            if (job.playlist) {
                downloadPlaylist(job, generation, folder, url, response.body().string());
                return;
            }
            List<String> segments = HttpUrl.get(url).pathSegments();
            String name = segments.get(segments.size() - 1).replaceAll("[^A-Za-z0-9._-]", "_");
            File file = new File(folder, name.isEmpty() ? "video" : name);
            task.filePath = file.getPath();
            boolean append = response.code() == 206 && file.length() == partial;
            long length = response.body().contentLength();
            task.downloadedBytes = append ? partial : 0;
            task.totalBytes = length < 0 ? 0 : task.downloadedBytes + length;
            report(job, generation, 2);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                copy(job, generation, in, out);
            }
        }
    }

    private void downloadPlaylist(Job job, int generation, File folder, String url, String text) throws IOException {
        VideoTaskItem task = job.task;
        for (int depth = 0; text.contains("#EXT-X-STREAM-INF") && depth < 3; depth++) { // master: take the first variant
            url = resolve(url, firstUri(text));
            try (Response response = execute(job, generation, new Request.Builder().url(url).build())) {
                text = response.body().string();
            }
        }
        if (!text.trim().startsWith("#EXTM3U")) throw new IOException("not an m3u8 playlist: " + url);
        String[] lines = text.split("\r?\n");
        int count = 0;
        for (String line : lines) if (!line.trim().isEmpty() && !line.trim().startsWith("#")) count++;
        File playlist = new File(folder, "local.m3u8");
        task.filePath = playlist.getPath();
        task.downloadedBytes = 0;
        report(job, generation, 2);
        StringBuilder local = new StringBuilder();
        int segment = 0;
        int resource = 0;
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("#")) {
                Matcher uri = URI_ATTR.matcher(line);
                if (uri.find()) {
                    String name = "res" + resource++;
                    fetch(job, generation, resolve(url, uri.group(1)), new File(folder, name));
                    line = line.substring(0, uri.start()) + "URI=\"" + name + "\"" + line.substring(uri.end());
                }
                local.append(line).append('\n');
                continue;
            }
            String name = "seg" + segment + ".ts";
            fetch(job, generation, resolve(url, line), new File(folder, name));
            segment++;
            task.percent = segment * 100f / count;
            task.totalBytes = task.downloadedBytes * count / segment;
            local.append(name).append('\n');
        }
        try (OutputStream out = new FileOutputStream(playlist)) {
            out.write(local.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Downloads one playlist part unless an earlier run finished it (written to .part, then renamed). */
    private void fetch(Job job, int generation, String url, File file) throws IOException {
        if (file.isFile()) {
            job.task.downloadedBytes += file.length();
            return;
        }
        File part = new File(file.getPath() + ".part");
        try (Response response = execute(job, generation, new Request.Builder().url(url).build());
             InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
            copy(job, generation, in, out);
        }
        if (!part.renameTo(file)) throw new IOException("cannot write " + file);
    }

    private Response execute(Job job, int generation, Request request) throws IOException {
        Call call = client.newCall(request);
        job.call = call;
        synchronized (job.lock) {
            if (job.generation != generation) throw new IOException("stopped");
        }
        Response response = call.execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + request.url());
        }
        return response;
    }

    /** Copies a body, counting bytes; progress and speed go out at most every 300 ms. */
    private void copy(Job job, int generation, InputStream in, OutputStream out) throws IOException {
        VideoTaskItem task = job.task;
        byte[] buffer = new byte[16 * 1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            task.downloadedBytes += n;
            if (!job.playlist && task.totalBytes > 0) task.percent = task.downloadedBytes * 100f / task.totalBytes;
            long now = System.nanoTime();
            if (job.meterTime == 0) {
                job.meterTime = now;
                job.meterBytes = task.downloadedBytes;
            } else if (now - job.meterTime >= 300_000_000L) {
                task.speed = (task.downloadedBytes - job.meterBytes) * 1_000_000_000L / (now - job.meterTime);
                job.meterTime = now;
                job.meterBytes = task.downloadedBytes;
                report(job, generation, 3);
            }
        }
    }

    private static String firstUri(String text) throws IOException {
        for (String line : text.split("\r?\n")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) return line.trim();
        }
        throw new IOException("playlist names no stream");
    }

    private static String resolve(String base, String reference) throws IOException {
        HttpUrl url = HttpUrl.get(base).resolve(reference);
        if (url == null) throw new IOException("bad address in playlist: " + reference);
        return url.toString();
    }

    private static File folder(String url) {
        Context context = E4Aapplication.c();
        // The base folder is fixed to the app's Download directory, unlike the library, which
        // saves under the cache root set in its config.
        File base = context.getExternalFilesDir("Download");
        if (base == null) base = new File(context.getFilesDir(), "Download");
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(base, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
