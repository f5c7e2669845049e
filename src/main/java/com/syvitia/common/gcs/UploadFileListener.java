/*
 * Receives an upload's result: failure name and description, or the file URL.
 */
package com.syvitia.common.gcs;

public interface UploadFileListener {
    void onUploadFailure(String failName, String failErrorDescription);

    void onUploadSuccess(String fileUrl);
}
