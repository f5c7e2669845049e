// Stand-in for Android Upload Service (net.gotev:uploadservice 3.x, not served by any registry reached here): a
// small working replacement that uploads the file with OkHttp and reports to the delegate on the main thread.
package net.gotev.uploadservice;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;

/** Uploads one file as the whole request body (POST unless another method is set). */
public class BinaryUploadRequest {
    private final Context context;
    private final Request.Builder request;
    private String method = "POST";
    private MediaType contentType;
    private File file;
    private UploadStatusDelegate delegate;

    public BinaryUploadRequest(Context context, String serverUrl) {
        HttpUrl url = HttpUrl.parse(serverUrl);
        if (url == null) {
            throw new IllegalArgumentException("Specify either http:// or https:// as protocol: " + serverUrl);
        }
        this.context = context.getApplicationContext();
        this.request = new Request.Builder().url(url);
    }

    public BinaryUploadRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public BinaryUploadRequest addHeader(String name, String value) {
        if ("Content-Type".equalsIgnoreCase(name)) {
            contentType = MediaType.parse(value);
        } else {
            request.addHeader(name, value);
        }
        return this;
    }

    public BinaryUploadRequest setFileToUpload(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        this.file = file;
        return this;
    }

    /** No notification is posted by this replacement; the config is accepted as the callers pass it. */
    public BinaryUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public BinaryUploadRequest setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /** Starts the upload and returns its id. */
    public String startUpload() {
        if (file == null) {
            throw new IllegalArgumentException("Set the file to be used in the request body first!");
        }
        String uploadId = UUID.randomUUID().toString();
        UploadService.start(context, uploadId, request, file, contentType, method, delegate);
        return uploadId;
    }
}
