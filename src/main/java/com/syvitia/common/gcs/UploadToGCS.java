/*
 * Uploads a local file to a storage bucket in two stages: it requests per-file upload data from
 * GCSTokenGet, then either reports success at once or starts a PUT transfer through UploadService.
 * upload() picks the route for the first stage by the cached token. While token is set and not
 * past tokenExpireTime it goes through uploadWithToken; otherwise it goes through
 * fetchTokenAndUpload, which stores a fresh token first. Both routes hash the file with SHA-256
 * and end in uploadToServer, which tracks running transfers in uploadDelegates by upload id.
 * Results and errors reach the caller through the optional UploadFileListener.
 */
package com.syvitia.common.gcs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.syvitia.common.AppUtil;
import com.syvitia.common.MLog;
import com.syvitia.common.gcs.model.TokenResponse;
import com.syvitia.common.gcs.model.TokenResponseData;
import com.syvitia.libs.base.http.OkHttpUtility;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.gotev.uploadservice.BinaryUploadRequest;
import net.gotev.uploadservice.Logger;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.UploadStatusDelegate;
import net.gotev.uploadservice.okhttp.OkHttpStack;

import okhttp3.OkHttpClient;

public class UploadToGCS {
    public static final String TAG = "UploadToGCS";
    public UploadNotificationConfig notificationConfig = new UploadNotificationConfig();
    public Context context;
    /**
     * Bearer value for transfers. It is concatenated into the header when a transfer starts, so a
     * later refresh or setToken does not change the header of a transfer already started.
     */
    public String token;
    /**
     * Compared with System.currentTimeMillis(), so it is read as epoch milliseconds; the token
     * counts as valid up to and including this instant.
     */
    public long tokenExpireTime;
    public String bucket;
    /**
     * The constructor installs this as the upload library's process-wide logger; debug messages go
     * to Log.e, so they appear at error level.
     */
    public Logger.LoggerDelegate loggerDelegate =new Logger.LoggerDelegate() {
        @Override
        public void debug(String tag, String message) {
            Log.e(tag,message);
        }


        @Override
        public void info(String tag, String message) {
            Log.i(tag,message);
        }

        @Override
        public void error(String tag, String message) {
            Log.e(tag,message);
        }

        @Override
        public void error(String tag, String message, Throwable exc) {
            Log.e(tag,message);
        }
    };
    /**
     * Holds running transfers keyed by the id that startUpload returns. Entries are removed on
     * error, on cancel, and after the success report. The map is wrapped as synchronized because
     * uploadToServer, the upload callbacks and the success-report block all touch it.
     */
    public Map<String,UploadStatusDelegate> uploadDelegates =Collections.synchronizedMap(new HashMap<>());
    /**
     * Passed to every GCSTokenGet call; it stays null unless setExtendHeadersListener or
     * useDefaultExtendHeaders is called.
     */
    public GCSTokenGet.OnExtendHeadersListener extendHeadersListener;

    /**
     * Callbacks for one upload; an empty upload id marks outcomes decided before any transfer
     * started, such as a missing file or the exist-equals-1 case.
     */
    public interface UploadFileListener {
        void onUploadStarted(String uploadId);

        void onProgress2(String uploadId, long uploaded, long total,String url);

        void onSuccess(String uploadId,String url);

        void onError2(String uploadId, String excMessage);
    }

    /**
     * Keeps the context returned by AppUtil rather than the one given. It also sets the upload
     * library's namespace and logger globally, so every instance shares those settings and the
     * last instance built owns the logger.
     */
    public UploadToGCS(Context context, String bucket) {
        this.context = AppUtil.getAppContext(context);
        this.bucket = bucket;
        UploadService.NAMESPACE = "com.syvitia.common.gcs";
        Logger.setLoggerDelegate(loggerDelegate);
        Logger.setLogLevel(Logger.LogLevel.DEBUG);
    }

    public void useDefaultExtendHeaders(){
        setExtendHeadersListener(new DefaultExtendHeadersListener());
    }

    public void cancelAllUploads() {
        UploadService.stopAllUploads();
    }
    /**
     * Requests a new token, then uploads. A missing file, a null response or a non-zero code all
     * end as null. If a valid token is cached by then, the upload goes on with it; otherwise the
     * listener receives that as "Server error" with an empty upload id.
     */
    private void fetchTokenAndUpload(String folderPath, String filepath, UploadFileListener fileListener) {
        Task.b(()->{
            // Expiry is checked again because another call may have refreshed the token meanwhile;
            // in that case nothing is fetched and null is returned, so the next block reuses the
            // cached token.
            if (token==null || System.currentTimeMillis()>tokenExpireTime){
                File file = new File(filepath);
                if (file.exists()){
                    String fileName = file.getName();
                    String hex = GCSTokenGet.computeSha256(new FileInputStream(file));
                    long fileSize = file.length();
                    TokenResponse response = GCSTokenGet.fetchUploadTokenAlt(context,
                            bucket, hex, fileName,
                            fileSize, folderPath,extendHeadersListener);
                    if (response==null){
                        MLog.logDebugWithTag(TAG,"gcs get Token error");
                    }else {
                        // Only code 0 stores the token and expiry; any other code ends in null,
                        // just like a null response or a missing file.
                        if (response.getCode()==0){
                            TokenResponseData data = response.getData();
                            tokenExpireTime = data.getExpire();
                            token = data.getToken();
                            return response;
                        }
                    }
                }
            }
            return null;
        }).a(task -> {
            TokenResponse response = task.c();
            if (response==null){
                // Null is not always a failure here: with a valid cached token, uploadWithToken
                // runs and requests the per-file data a second time through fetchUploadToken.
                if (token!=null && System.currentTimeMillis()<=tokenExpireTime){
                    uploadWithToken(folderPath,filepath,fileListener);
                    return null;
                }
                if (fileListener!=null){
                    fileListener.onError2("","Server error");
                }
                return null;
            }
            // The fetched response's data feeds uploadToServer directly, so this route makes a
            // single token request for the file.
            uploadToServer(folderPath, filepath, fileListener, response.getData());
            return null;
        });
    }

    /**
     * Sets the token without touching tokenExpireTime. With the initial expiry of 0, a token set
     * here counts as expired and is replaced on the next upload.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setNotificationConfig2(UploadNotificationConfig notificationConfig){
        this.notificationConfig = notificationConfig;
    }
    public UploadNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    /**
     * Example: with tokenExpireTime 5000, a call at 5000 reuses the token and a call at 5001
     * fetches a new one.
     */
    public void upload(String folderPath, String filepath, UploadFileListener listener) {
        if (token!=null && System.currentTimeMillis()<=tokenExpireTime){
            //使用旧token
            uploadWithToken(folderPath,filepath,listener);
        }else {
            //请求新token
            fetchTokenAndUpload(folderPath,filepath,listener);
        }
    }
    /**
     * Uses the cached token but still requests per-file upload data. If the file is missing or the
     * code is non-zero, the listener receives that as "Server error" with an empty upload id.
     */
    private void uploadWithToken(String folderPath, String filepath, UploadFileListener listener){
        Task.b(()->{
            File file = new File(filepath);
            if (file.exists()){
                String fileName = file.getName();
                String hex = GCSTokenGet.computeSha256(new FileInputStream(file));
                long fileSize = file.length();
                TokenResponse tokenResponse = GCSTokenGet.fetchUploadToken(context,
                        bucket, hex, fileName,
                        fileSize, folderPath,extendHeadersListener);
                // Code 0 sends the returned data to uploadToServer; any other code ends as the
                // error below.
                if (tokenResponse.getCode()==0){
                    //upload
                    uploadToServer(folderPath,filepath,listener,tokenResponse.getData());
                    return null;
                }
            }
            if (listener!=null){
                listener.onError2("","Server error");
            }
            return null;
        });
    }


    public static String joinPath(String path1, String path2) {
        if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2)) {
            return path1;
        }
        // When both sides carry a slash, both are kept; for example "h/" and "/a" give "h//a".
        if (path1.charAt(path1.length() - 1) == '/' || path2.charAt(0) == '/') {
            return path1 + path2;
        }
        return path1 + "/" + path2;
    }
    public List<String> getTaskList() {
        return UploadService.getTaskList();
    }

    public void stopUpload(String uploadId) {
        UploadService.stopUpload(uploadId);
    }

    public boolean forceStopUploadService(Context context) {
        return UploadService.stop(context, true);
    }

    public boolean stopUploadService(Context context) {
        return UploadService.stop(context);
    }
    private void uploadToServer(String folderPath, String filepath,  UploadToGCS.UploadFileListener fileListener, TokenResponseData tokenData) {
        // When exist is 1, no transfer starts: the listener gets a URL built from domain and path
        // right away, with an empty id. With no listener, this branch does nothing.
        int exist = tokenData.getExist();
        if (exist==1){
            if (fileListener!=null){
                String domain = tokenData.getDomain();
                String path = tokenData.getPath();
                if (path==null || domain==null){
                    fileListener.onError2("","server error");
                }else {
                    if (path.contains(domain)){
                        fileListener.onSuccess("",path);
                    }else {
                        fileListener.onSuccess("",UploadToGCS.joinPath(domain,path));
                    }
                }
            }
        }else {
            // Any other exist value uploads to the domain joined with the path; onProgress2 and
            // onSuccess report this same URL.
            String url = UploadToGCS.joinPath(tokenData.getDomain(),tokenData.getPath());
            OkHttpClient httpClient = OkHttpUtility.getClient();
            // HTTP_STACK is a static of the upload library, so each call resets it for all uploads
            // to an OkHttp stack over the shared client.
            UploadService.HTTP_STACK = new OkHttpStack(httpClient);
            try {
                UploadStatusDelegate uploadDelegate = new UploadStatusDelegate() {
                    @Override
                    public void onProgress(Context context, UploadInfo uploadInfo) {
                        if (fileListener != null) {
                            fileListener.onProgress2(uploadInfo.getUploadId(),
                                    uploadInfo.getUploadedBytes(), uploadInfo.getTotalBytes(), url);
                        }
                    }

                    @Override
                    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                        if (fileListener != null) {
                            fileListener.onError2(uploadInfo.getUploadId(), "Upload Failed");
                        }
                        // Error and cancel remove the delegate at once; completion removes it only
                        // after the success report below.
                        uploadDelegates.remove(uploadInfo.getUploadId());
                    }

                    @Override
                    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                        if (fileListener != null) {
                            fileListener.onSuccess(uploadInfo.getUploadId(),url);
                        }

                        //report success
                        Task.b(()->{
                            // Hash and size are recomputed from the file path at report time, and
                            // the report sends the server path rather than the full URL.
                            String hex = GCSTokenGet.computeSha256(new FileInputStream(filepath));
                            long fileSize = new File(filepath).length();
                            GCSTokenGet.reportUploadSuccess(context,
                                    bucket, hex, tokenData.getPath(),
                                    fileSize, folderPath,extendHeadersListener);
                            uploadDelegates.remove(uploadInfo.getUploadId());
                            return null;
                        });
                        MLog.logDebugWithTag(TAG,"left:"+uploadDelegates.size());
                    }
                    @Override
                    public void onCancelled(Context context, UploadInfo uploadInfo) {
                        if (fileListener != null) {
                            fileListener.onError2(uploadInfo.getUploadId(), "Upload Cancelled");
                        }
                        uploadDelegates.remove(uploadInfo.getUploadId());
                    }
                };
                // PUTs the raw file to the URL, with the token current at this moment as a bearer
                // header. The id that startUpload returns keys uploadDelegates and is passed to
                // onUploadStarted.
                String uploadId = new BinaryUploadRequest(this.context, url)
                        .setMethod("PUT")
                        .addHeader("Authorization", "Bearer " + token)
                        .setFileToUpload(filepath)
                        .setNotificationConfig(notificationConfig)
                        .setDelegate(uploadDelegate)
                        .startUpload();
                uploadDelegates.put(uploadId,uploadDelegate);

                if (fileListener != null) {
                    fileListener.onUploadStarted(uploadId);
                }
            } catch (Exception exc) {
                // A failure to start the upload is logged and reported to the listener.
                Log.e(TAG, exc.getMessage(), exc);
                if (fileListener != null) {
                    fileListener.onError2("", "Upload Failed");
                }
            }
        }
    }

    public GCSTokenGet.OnExtendHeadersListener getExtendHeadersListener() {
        return extendHeadersListener;
    }

    public void setExtendHeadersListener(GCSTokenGet.OnExtendHeadersListener extendHeadersListener) {
        this.extendHeadersListener = extendHeadersListener;
    }

    /**
     * Supplies no headers and no extra params (both null); getExtraParams reuses getHeaders, so a
     * subclass that overrides getHeaders changes both.
     */
    public static class DefaultExtendHeadersListener implements GCSTokenGet.OnExtendHeadersListener{

        @Override
        public Map<String, String> getHeaders() {
            return null;
        }
        @Override
        public Map<String,String> getExtraParams() {
            return getHeaders();
        }
        @Override
        public boolean isExcludedFromSign(String paramName) {
            // Three fixed parameter names count as excluded from signing; any other name, null
            // included, gives false.
            return "apply_token".equals(paramName)
                    || "file_key".equals(paramName) || "name".equals(paramName);
        }
    }
}
