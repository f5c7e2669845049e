package com.syvitia.app.common.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Loads an image (url, file, Uri, resource id or bytes) into a view through Glide:
 * {@code new ImageLoader.Builder(context).load(url).placeholder(res).build().into(view)}.
 */
public class ImageLoader {

    private final Builder builder;

    private ImageLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Loads any model Glide takes (resource id, bytes, path, url) into the view.
     */
    public static void load(Context context, Object model, ImageView view) {
        new Builder(context).load(model).build().into(view);
    }

    public void into(ImageView view) {
        RequestBuilder<?> request = Glide.with(builder.context).load(builder.model);
        if (builder.placeholder != 0) {
            request = request.placeholder(builder.placeholder);
        }
        if (builder.error != 0) {
            request = request.error(builder.error);
        }
        if (builder.skipCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.into(view);
    }

    /**
     * Fetches the image into Glide's disk cache and returns the cached file; blocks, so call it off
     * the main thread.
     */
    public File download() throws Exception {
        RequestBuilder<File> request = builder.downloadOnly
                ? Glide.with(builder.context).downloadOnly() : Glide.with(builder.context).asFile();
        return request.load(builder.model).submit().get();
    }

    public static class Builder {
        private final Context context;
        private Object model;
        private int placeholder;
        private int error;
        private boolean skipCache;
        private boolean downloadOnly;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder load(Object model) {
            this.model = model;
            return this;
        }

        public Builder url(String url) {
            return load(url);
        }

        public Builder resource(int resId) {
            return load(resId);
        }

        public Builder placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        public Builder error(int resId) {
            this.error = resId;
            return this;
        }

        /**
         * For an image whose content may change under the same address: neither cache keeps it.
         */
        public Builder skipCache() {
            this.skipCache = true;
            return this;
        }

        /**
         * The image is only fetched to the disk cache (see {@link ImageLoader#download()}), as
         * it came from the server.
         */
        public Builder downloadOnly() {
            this.downloadOnly = true;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
