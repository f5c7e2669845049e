// Stand-in for Android Upload Service (net.gotev:uploadservice 3.x, not served by any registry reached here): a
// small working replacement that uploads the file with OkHttp and reports to the delegate on the main thread.
package net.gotev.uploadservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.gotev.uploadservice.http.HttpStack;
import net.gotev.uploadservice.okhttp.OkHttpStack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/** Runs the uploads, each on a worker thread, and keeps the ones under way by id. */
public final class UploadService {
    private static final String TAG = "UploadService";
    private static final long PROGRESS_INTERVAL_MS = 333;

    /** Names the app's uploads (the real service's broadcast namespace); kept for the callers that set it. */
    public static String NAMESPACE = "net.gotev";
    public static HttpStack HTTP_STACK = new OkHttpStack();

    private static final Map<String, Call> uploads = new ConcurrentHashMap<>();
    private static final ExecutorService workers = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private UploadService() {
    }

    public static List<String> getTaskList() {
        return new ArrayList<>(uploads.keySet());
    }

    public static void stopUpload(String uploadId) {
        Call call = uploads.get(uploadId);
        if (call != null) {
            call.cancel();
        }
    }

    public static void stopAllUploads() {
        for (Call call : uploads.values()) {
            call.cancel();
        }
    }

    /** True when nothing is left running: with no uploads under way, or when forced after stopping them all. */
    public static boolean stop(Context context, boolean forceStop) {
        if (forceStop) {
            stopAllUploads();
        }
        return forceStop || uploads.isEmpty();
    }

    public static boolean stop(Context context) {
        return stop(context, false);
    }

    static void start(Context context, String uploadId, Request.Builder request, File file, MediaType type,
            String method, UploadStatusDelegate delegate) {
        long total = file.length();
        RequestBody body = new RequestBody() {
            private long lastReport;

            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long sent = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, read);
                        sent += read;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= PROGRESS_INTERVAL_MS || sent == total) {
                            lastReport = now;
                            UploadInfo progress = new UploadInfo(uploadId, sent, total);
                            report(delegate, d -> d.onProgress(context, progress));
                        }
                    }
                }
            }
        };
        Call call = HTTP_STACK.newCall(request.method(method, body).build());
        uploads.put(uploadId, call);
        Logger.debug(TAG, "upload " + uploadId + " started: " + file);
        workers.execute(() -> {
            try (Response response = call.execute()) {
                ServerResponse answer = new ServerResponse(response.code(), response.body() != null
                        ? response.body().bytes() : new byte[0]);
                UploadInfo done = new UploadInfo(uploadId, total, total);
                uploads.remove(uploadId);
                Logger.debug(TAG, "upload " + uploadId + " answered " + answer.getHttpCode());
                if (answer.getHttpCode() >= 200 && answer.getHttpCode() < 400) {
                    report(delegate, d -> d.onCompleted(context, done, answer));
                } else {
                    report(delegate, d -> d.onError(context, done, answer, null));
                }
            } catch (IOException e) {
                uploads.remove(uploadId);
                UploadInfo failed = new UploadInfo(uploadId, 0, total);
                if (call.isCanceled()) {
                    Logger.debug(TAG, "upload " + uploadId + " cancelled");
                    report(delegate, d -> d.onCancelled(context, failed));
                } else {
                    Logger.error(TAG, "upload " + uploadId + " failed", e);
                    report(delegate, d -> d.onError(context, failed, null, e));
                }
            }
        });
    }

    private interface Report {
        void to(UploadStatusDelegate delegate);
    }

    private static void report(UploadStatusDelegate delegate, Report report) {
        if (delegate != null) {
            main.post(() -> report.to(delegate));
        }
    }
}
