/*
 * Receives each line printed by OkHttp's HttpLoggingInterceptor and follows the requests whose URL
 * starts with baseUrl. A call that fails or returns a status outside 200–399 is reported to
 * IGGAgent as a TagHttpError. An in-flight record is kept in pendingRequests, keyed by the logging
 * thread's id. This works only if the request line, response line and end line of one call are
 * logged on the same thread without other calls interleaving. The other methods pass
 * de-duplication and tag caching to TagHttpErrorHelper.
 */
package com.syvitia.libs.base.http;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.syvitia.libs.statistics.IGGAgent;
import com.syvitia.libs.statistics.event.TagHttpError;
import com.syvitia.libs.statistics.event.TagHttpErrorHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * <p>
 * Rest-API报错日志输出记录工具
 * </p>
 */
public class RestLogger implements HttpLoggingInterceptor.Logger {
    public static final String POST_PREFIX = "--> POST ";
    public static final String GET_PREFIX = "--> GET ";
    public static final String RESPONSE_PREFIX = "<-- ";
    public static final String FAILED_PREFIX = "<-- HTTP FAILED: ";

    public final String baseUrl;
    public final Map<Long, CacheInfo> pendingRequests = new ConcurrentHashMap<>();
    public final TagHttpErrorHelper errorHelper = new TagHttpErrorHelper();

    public RestLogger(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void log(String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            long threadId = Thread.currentThread().getId();
            // Only a "--> POST " or "--> GET " line can open a record. Other lines on a thread
            // with no open record are ignored.
            CacheInfo cacheInfo = pendingRequests.get(threadId);
            if (cacheInfo == null) {
                boolean isPost = message.startsWith(POST_PREFIX);
                if (isPost || message.startsWith(GET_PREFIX)) {
                    String requestUrl = readToken(message, isPost ? POST_PREFIX.length() : GET_PREFIX.length());
                    if (requestUrl.startsWith(baseUrl)) {
                        cacheInfo = new CacheInfo();
                        cacheInfo.requestLine = requestUrl.trim();
                        pendingRequests.put(threadId, cacheInfo);
                    }
                }
            }

            if (cacheInfo == null) {
                return;
            }
            // A response line such as "<-- 404 Not Found" has "<-- " skipped by offset 4, so
            // readToken gives "404". A status from 200 to 399 closes the record at once, so only
            // errors are still open when the END line arrives.
            if (message.length() > 4 && message.startsWith(RESPONSE_PREFIX)) {
                boolean isError = false;
                boolean isFailed = message.startsWith(FAILED_PREFIX);
                // Both an "<-- END" line and a "<-- HTTP FAILED: " line close the record. A
                // failure line carries no status code.
                boolean isEnd = isFailed || message.startsWith("<-- END");
                if (isEnd) {
                    pendingRequests.remove(threadId);
                } else {
                    try {
                        String codeString = readToken(message, 4);
                        if (!TextUtils.isEmpty(codeString)) {
                            int statusCode = Integer.parseInt(codeString);
                            isError = statusCode < 200 || statusCode >= 400;
                            if (!isError) {
                                pendingRequests.remove(threadId);
                                return;
                            }
                            cacheInfo.statusCode = statusCode;
                        }
                    } catch (Exception e) {
                        // A status token that cannot be parsed as a number stops tracking this
                        // call without reporting it.
                        pendingRequests.remove(threadId);
                        return;
                    }
                }
                if (isEnd) {
                    TagHttpError event = new TagHttpError(this);
                    if (isFailed) {
                        // Offset 17 is the length of FAILED_PREFIX, and the detail runs up to the
                        // next colon. For example, "<-- HTTP FAILED:
                        // java.net.SocketTimeoutException: timeout" gives
                        // "java.net.SocketTimeoutException".
                        String errorTip = readToken(message, ':', 17);
                        if (!TextUtils.isEmpty(errorTip)) {
                            event.errorTag = cacheInfo.requestLine;
                            event.errorDetail = errorTip.trim();
                        }
                    } else if (cacheInfo.statusCode != 0) {
                        event.errorTag = cacheInfo.requestLine;
                        event.errorDetail = String.valueOf(cacheInfo.statusCode);
                    }
                    // If neither branch filled the fields, the message becomes "null: null" and
                    // the event is still sent.
                    event.message = event.errorDetail + ": " + event.errorTag;
                    IGGAgent.getInstance().onEvent(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean recordError(String errorTag, String errorDetail, long time) {
        return errorHelper.isDuplicate(errorTag, errorDetail, time);
    }

    public static String readToken(String message, int offset) {
        return readToken(message, ' ', offset);
    }

    /**
     * Returns the text from offset up to the first endChar found at or after it, or to the end of
     * the string when there is none.
     */
    public static String readToken(String message, char endChar, int offset) {
        int idx = message.indexOf(endChar, offset);
        return idx == -1 ? message.substring(offset) : message.substring(offset, idx);
    }

    public void saveTags(long eventId, JsonArray tags) {
        errorHelper.cacheArray(eventId, tags);
    }

    public boolean containsTag(long eventId) {
        return errorHelper.isCached(eventId);
    }

    public List<Long> parseTagIds(JsonArray tags) {
        try {
            // Any Throwable from the helper is swallowed and null is returned, so callers must
            // handle null.
            return errorHelper.collectPending(tags);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public void removeTags(List<Long> eventIds) {
        errorHelper.removeCached(eventIds);
    }

    public void saveError(String errorTag, String errorDetail, long time) {
        errorHelper.markReported(errorTag, errorDetail, time);
    }

    public static class CacheInfo {
        public String requestLine;
        public int statusCode;

        /**
         * Private, so only RestLogger creates records.
         */
        private CacheInfo() {
        }
    }
}
