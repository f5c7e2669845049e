// Stand-in for Android Upload Service (net.gotev:uploadservice 3.x, not served by any registry reached here): a
// small working replacement that uploads the file with OkHttp and reports to the delegate on the main thread.
package net.gotev.uploadservice;

/** How the upload's progress notification looks; this replacement posts no notification. */
public class UploadNotificationConfig {
    public UploadNotificationConfig() {
    }
}
