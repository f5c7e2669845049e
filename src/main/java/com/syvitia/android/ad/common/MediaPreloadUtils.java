/*
 * Fills caches before an ad is shown. Images go through Glide's preload into Glide's own cache.
 * Videos are downloaded with the ad library's OkHttp client into a file under the cache directory,
 * named by the MD5 of the URL. isCached checks only whether that final file exists. The download
 * is written to a ".part" file first and renamed at the end, so a download that stops part way is
 * not taken as cached.
 */
package com.syvitia.android.ad.common;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.syvitia.android.ad.statistics.ADOkHttpUtility;
import com.syvitia.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches an ad's media ahead of its show: images into Glide's cache, videos into the ad media
 * folder of the cache directory (a video counts as cached once its file is complete).
 */
public class MediaPreloadUtils {

    public static void preloadImage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The application context ties the preload to the app rather than to an activity's
        // lifecycle.
        Glide.with(context.getApplicationContext()).load(url).preload();
    }

    public static void preloadVideo(Context context, String url) {
        // A URL whose finished file already exists is not fetched again.
        if (context == null || TextUtils.isEmpty(url) || isCached(context, url)) {
            return;
        }
        File target = getCacheFile(context, url);
        Request request = new Request.Builder().url(url).build();
        ADOkHttpUtility.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    return;
                }
                File part = new File(target.getPath() + ".part");
                // The body is copied in 8 KB chunks, so a large video is never held whole in
                // memory. Try-with-resources closes both streams, and closing the body stream also
                // releases the response.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                // The rename happens only after the last byte is written, which is what lets
                // isFile() in isCached stand for a finished download.
                part.renameTo(target);
            }
        });
    }

    public static boolean isCached(Context context, String url) {
        return context != null && !TextUtils.isEmpty(url) && getCacheFile(context, url).isFile();
    }

    private static File getCacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "ad_media");
        dir.mkdirs();
        return new File(dir, Utils.getMD5(url));
    }
}
