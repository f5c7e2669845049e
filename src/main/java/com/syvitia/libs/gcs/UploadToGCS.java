/*
 * Uploads local files through a signed token flow and the upload service library. upload picks a
 * path by the cached bearer token. With no token, or an expired one, it applies for a new token
 * and stores it; otherwise it only asks the server for the file's target. Both paths hash the file
 * to get its key. uploadFile then either reports an existing stored copy at once or starts a PUT
 * of the file with the bearer token. Progress, success, failure and cancel go to an
 * UploadFileListener, and a finished upload is reported back to the server. init must run first,
 * since the token calls and uploads read context and baseUrl.
 */
package com.syvitia.libs.gcs;

import android.content.Context;
import android.util.Log;

import bolts.Task;

import com.syvitia.common.MLog;
import com.syvitia.libs.base.http.OkHttpUtility;
import com.syvitia.libs.gcs.mode.TokenRespones;
import com.syvitia.libs.gcs.mode.TokenResponesData;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

import net.gotev.uploadservice.BinaryUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.UploadStatusDelegate;
import net.gotev.uploadservice.okhttp.OkHttpStack;

import okhttp3.OkHttpClient;

public class UploadToGCS {

    public interface UploadFileListener {
        void onStarted(String uploadId);
        void onProgress(String uploadId, long uploadedBytes, long totalBytes);
        void onSuccess(String uploadId, String response);
        void onError(String uploadId, String message);
    }

    /**
     * Shared singleton, so context, baseUrl, the token fields and delegates are state every caller
     * shares.
     */
    public static UploadToGCS instance = new UploadToGCS();

    public String baseUrl;
    public Context context;
    public String token;
    /**
     * Compared with System.currentTimeMillis, so it is read as epoch milliseconds; set from the
     * apply reply.
     */
    public long tokenExpire;
    public UploadNotificationConfig notificationConfig = new UploadNotificationConfig();
    /**
     * Maps upload ids to their delegates while uploads run; every access locks the map itself.
     */
    public HashMap<String, UploadStatusDelegate> delegates = new HashMap<>();

    public void setNotificationConfig(UploadNotificationConfig config) {
        notificationConfig = config;
    }

    public UploadNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public void stopService() {
        UploadService.stopAllUploads();
    }

    public static GCSTokenGet.OnExtendHeadersListener getExtendHeadersListener() {
        return GCSTokenGet.extendHeadersListener;
    }

    public static void setExtendHeadersListener(GCSTokenGet.OnExtendHeadersListener listener) {
        GCSTokenGet.extendHeadersListener = listener;
    }

    public static UploadToGCS getInstance() {
        return instance;
    }

    public void init(Context context, String url) {
        this.context = context;
        this.baseUrl = url;

        // Sets a static of the upload service library, so it applies to every upload in the
        // process.
        UploadService.NAMESPACE = "com.syvitia.libs.statistics";
    }

    public void upload(String key, String uri, UploadFileListener uploadFileListener) {
        // These reads take no lock; refreshTokenAndUpload checks again under the lock before
        // applying.
        if (token == null || System.currentTimeMillis() > tokenExpire)
            refreshTokenAndUpload(key, uri, uploadFileListener);
        else
            getTokenAndUpload(key, uri, uploadFileListener);
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * uploadId is the id that onStarted passed to the listener.
     */
    public void cancelUpload(String uploadId) {
        UploadService.stopUpload(uploadId);
    }

    public boolean isServiceRunning(Context cxt) {
        return !UploadService.getTaskList().isEmpty();
    }

    public List<String> getUploadIds() {
        return UploadService.getTaskList();
    }

    public boolean cancelAllUploads(Context cxt) {
        return UploadService.stop(cxt, true);
    }

    /**
     * Runs on a background thread. A missing file ends the task without calling the listener, and
     * a reply with a nonzero code reports "Server error".
     */
    private void getTokenAndUpload(String key, String uri, UploadFileListener uploadFileListener) {
        Task.callInBackground(() -> {
            File file = new File(uri);
            if (!file.exists()) return null;

            String fileName = file.getName();
            String fileKey = GCSTokenGet.sha256(new FileInputStream(file));
            TokenRespones tokenRespones = GCSTokenGet.getToken(context, baseUrl, fileKey, fileName, key);

            if (tokenRespones != null && tokenRespones.getCode() == 0) {
                uploadFile(key, uri, uploadFileListener, tokenRespones.getData());
            } else if (uploadFileListener != null) {
                uploadFileListener.onError("", "Server error");
            }
            return null;
        });
    }

    /**
     * Expiry is checked again inside the task. If the token was refreshed in between, a token is
     * requested without applying. If the file is missing or the request fails, the continuation
     * reports "Server error".
     */
    private void refreshTokenAndUpload(final String key, final String uri, final UploadFileListener uploadFileListener) {
        Task.callInBackground(() -> {
            File file = new File(uri);

            if (!file.exists()) return null;

            String fileName = file.getName();
            String fileKey = GCSTokenGet.sha256(new FileInputStream(file));
            // The lock makes concurrent uploads with a stale token apply only once. The others
            // wait, see the new token and take the plain request below. Hashing runs before the
            // lock, so only the token request is held under it.
            synchronized (UploadToGCS.this) {
                if (token == null || System.currentTimeMillis() > tokenExpire) {
                    TokenRespones tokenRespones = GCSTokenGet.getTokenApply(context, baseUrl, fileKey, fileName, key);
                    if (tokenRespones != null && tokenRespones.getCode() == 0) {
                        // Both values come from the reply, so later upload calls take
                        // getTokenAndUpload until expire passes.
                        tokenExpire = tokenRespones.getData().getExpire();
                        token = tokenRespones.getData().getToken();
                        return tokenRespones;
                    }
                    return null;
                }
            }
            TokenRespones tokenRespones = GCSTokenGet.getToken(context, baseUrl, fileKey, fileName, key);
            return tokenRespones != null && tokenRespones.getCode() == 0 ? tokenRespones : null;
        }).continueWith(task -> {
            TokenRespones tokenRespones = task.getResult();

            if (tokenRespones == null) {
                if (uploadFileListener != null)
                    uploadFileListener.onError("", "Server error");
                return null;
            }

            uploadFile(key, uri, uploadFileListener, tokenRespones.getData());
            return null;
        });
    }

    private void uploadFile(final String key, final String path, final UploadFileListener uploadFileListener, final TokenResponesData data) {
        if (data.getExist() == 1) {
            if (uploadFileListener != null) {
                if (data.getPath() == null || data.getDomain() == null)
                    uploadFileListener.onError("", "server error");
                else if (data.getPath().contains(data.getDomain()))
                    uploadFileListener.onSuccess("", data.getPath());
                else
                    uploadFileListener.onSuccess("", data.getDomain() + "/" + data.getPath());
            }

            return;
        }

        // Both the PUT target and the address the listener gets on success.
        final String url = data.getDomain() + "/" + data.getPath();
        OkHttpClient okHttpClient = OkHttpUtility.getClient();
        // A static of the upload library, replaced on each upload with a stack around the shared
        // client.
        UploadService.HTTP_STACK = new OkHttpStack(okHttpClient);

        try {
            UploadStatusDelegate uploadStatusDelegate = new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    if (uploadFileListener != null) {
                        uploadFileListener.onProgress(uploadInfo.getUploadId(), uploadInfo.getUploadedBytes(), uploadInfo.getTotalBytes());
                    }
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    if (uploadFileListener != null) {
                        // The listener hears of success before the server is told.
                        // reportUploadSuccess runs afterwards in the background, hashes the file
                        // again, and its result is not checked.
                        uploadFileListener.onSuccess(uploadInfo.getUploadId(), url);
                    }

                    Task.callInBackground(() -> {
                        File file = new File(path);
                        String fileKey = GCSTokenGet.sha256(new FileInputStream(file));
                        GCSTokenGet.reportUploadSuccess(context, baseUrl, fileKey, data.getPath(), key);
                        synchronized (delegates) {
                            delegates.remove(uploadInfo.getUploadId());
                        }
                        return null;
                    });
                    // May still count this upload, because its removal runs in the background
                    // task.
                    MLog.logDebugWithTag("AAAAAA", "left:" + delegates.size());
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                    if (uploadFileListener != null) {
                        uploadFileListener.onError(uploadInfo.getUploadId(), "Upload Failed");
                    }
                    synchronized (delegates) {
                        delegates.remove(uploadInfo.getUploadId());
                    }
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    if (uploadFileListener != null) {
                        uploadFileListener.onError(uploadInfo.getUploadId(), "Upload Cancelled");
                    }
                    synchronized (delegates) {
                        delegates.remove(uploadInfo.getUploadId());
                    }
                }
            };

            // The Authorization header takes the token field as read at this moment, not a value
            // from data.
            BinaryUploadRequest uploadRequest = new BinaryUploadRequest(context, url)
                    .setMethod("PUT")
                    .addHeader("Authorization", "Bearer " + token)
                    .setFileToUpload(path)
                    .setNotificationConfig(notificationConfig)
                    .setDelegate(uploadStatusDelegate);

            String uploadId;
            // Kept until a success, error or cancel callback removes it by the same id. The lock
            // holds those callbacks back until the entry is in.
            synchronized (delegates) {
                uploadId = uploadRequest.startUpload();
                delegates.put(uploadId, uploadStatusDelegate);
            }

            if (uploadFileListener != null) {
                uploadFileListener.onStarted(uploadId);
            }
        } catch (Exception exception) {
            // A failure to start is logged and reported to the listener through onError.
            Log.e("AndroidUploadService", exception.getMessage(), exception);
            // The exception goes only to the log; the listener gets "Upload Failed" with an empty
            // id.
            if (uploadFileListener != null) {
                uploadFileListener.onError("", "Upload Failed");
            }
        }
    }
}
