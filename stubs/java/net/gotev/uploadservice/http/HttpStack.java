// Stand-in for Android Upload Service (net.gotev:uploadservice 3.x, not served by any registry reached here): a
// small working replacement that uploads the file with OkHttp and reports to the delegate on the main thread.
package net.gotev.uploadservice.http;

import okhttp3.Call;
import okhttp3.Request;

/** Makes the HTTP calls that carry the uploads. */
public interface HttpStack {
    Call newCall(Request request);
}
