/*
 * Callback pair reporting each upload's result by key, with a message on failure.
 */
package com.syvitia.libs.gcs.mode;

public interface UploadFileListener {

    void onUploadSuccess(String key);

    void onUploadFailed(String key, String message);

}
