// Stand-in for Android Upload Service (net.gotev:uploadservice 3.x, not served by any registry reached here): a
// small working replacement that uploads the file with OkHttp and reports to the delegate on the main thread.
package net.gotev.uploadservice.okhttp;

import net.gotev.uploadservice.http.HttpStack;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpStack implements HttpStack {
    private final OkHttpClient client;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
