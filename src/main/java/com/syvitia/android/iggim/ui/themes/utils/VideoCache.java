/*
 * Process-wide holder for one HttpProxyCacheServer built with the app core's context, with a
 * lookup that maps a remote URL to the server's proxy URL.
 */
package com.syvitia.android.iggim.ui.themes.utils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.syvitia.im.core.AppCore;

public class VideoCache {

    public HttpProxyCacheServer proxyServer;
    private VideoCache(){
        proxyServer=new HttpProxyCacheServer(AppCore.getInstance().getContext());
    }
    public static VideoCache getInstance(){
        return VideoCache.Holder.getInstance();
    }

    public static class Holder{
        /**
         * Built when Holder is first initialized, which the JVM does once. The server is therefore
         * created on the first getInstance call, and AppCore's context must be available by then.
         */
        public static final VideoCache instance=new VideoCache();

        public static VideoCache getInstance() {
            return instance;
        }
    }

    public String getProxyUrl(String url) {
        return proxyServer.getProxyUrl(url);
    }

}
