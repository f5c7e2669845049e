/*
 * Receives each line that OkHttp's HttpLoggingInterceptor prints and gathers the lines of one
 * call, per thread, into a buffer in pendingLogs. A buffer is started only by a request line whose
 * URL begins with apiUrl. A 2xx or 3xx status line, or an unparsable status, drops the buffer. An
 * end or failure line turns it into a TagHttpError handed to IGGAgent, so only calls with other
 * outcomes are reported, with their logged headers and bodies.
 */
package com.syvitia.im.core.api;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvitia.common.BuildCfg;
import com.syvitia.libs.statistics.IGGAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

public class RestLogger implements HttpLoggingInterceptor.Logger {
    public String apiUrl;
    /**
     * Shared by every RestLogger instance and keyed by thread id, so all lines of one call must be
     * logged from the same thread to land in one buffer.
     */
    public static Map<Long, StringBuilder> pendingLogs = new ConcurrentHashMap<>();
    /**
     * Path from the last '/' of the request URL, kept per thread until the end line takes it.
     */
    private final Map<Long, String> requestPaths = new ConcurrentHashMap<>();

    public static String getPendingLog(String threadName, String path) {
        StringBuilder builder = pendingLogs.get(threadName + path);
        if(builder != null) {
           return builder.toString();
        }
        return "";
    }

    public RestLogger(String url) {
        apiUrl = url;
    }

    @Override
    public void log(String message) {
        if(!BuildCfg.testEnabled) {
            Platform.get().log(message, Platform.INFO, null);
        }

        try {
            if(TextUtils.isEmpty(message)) {
                return;
            }

            long currThreadId = Thread.currentThread().getId();
            StringBuilder log = pendingLogs.get(currThreadId);
            if (message.startsWith("--> POST") || message.startsWith("--> GET")) {
                String[] messages = message.split(" ");
                for (int i = 0; i < messages.length; i++) {
                    String s = messages[i];
                    // Only the first token starting with apiUrl opens a buffer. If this thread
                    // already has one, the new request line is appended to it and the stored path
                    // stays that of the earlier call.
                    if (s.startsWith(apiUrl)) {
                        if (log == null) {
                            log = new StringBuilder();
                            // For a URL ending in "/user/login", the stored path is "/login".
                            int pathIndex = s.lastIndexOf("/");
                            if (pathIndex != -1) {
                                requestPaths.put(currThreadId, s.substring(pathIndex));
                            } else {
                                requestPaths.remove(currThreadId);
                            }
                            pendingLogs.put(currThreadId, log);
                            break;
                        }
                    }
                }
            }

            if (log == null) {
                return;
            }

            if (message.startsWith("<-- END") || message.startsWith("<-- HTTP FAILED") || message.startsWith("<-- 502")) {
                // 结束后移除
                pendingLogs.remove(currThreadId);

                //添加请求内容到日志
                log.append(message);

                TagHttpError agent = new TagHttpError();
                String path = requestPaths.remove(currThreadId);
                // For "<-- HTTP FAILED: java.net.SocketTimeoutException: timeout", the exception
                // type is " java.net.SocketTimeoutException" with its leading space. An "<-- END
                // HTTP" line has no colon, so the whole line becomes the type.
                String[] failedInfo = message.split(":");
                if(failedInfo.length > 1 && failedInfo[0].startsWith("<-- HTTP FAILED")) {
                    agent.serverApi = path;
                    agent.exceptionType = failedInfo[1];
                } else if(failedInfo.length > 0) {
                    agent.serverApi = path;
                    agent.exceptionType = failedInfo[0];
                }
                agent.log = log.toString();

                // 保存上报数据
                IGGAgent.getInstance().onEvent(agent);
                return;
            }

            // A status line such as "<-- 404 Not Found ..." parses 404 and is kept. Codes 200
            // through 399 clear the buffer, so that call's later END line finds no buffer and is
            // not reported.
            if (message.startsWith("<--") && message.contains(" ")) {
                try {
                    String[] httpStatusCodes = message.split(" ");
                    if(httpStatusCodes.length > 1) {
                        int statusCode = Integer.parseInt(httpStatusCodes[1]);
                        if (statusCode >= 200 && statusCode < 400) {
                            // 200~400 正常的请求不记录日志，直接清理缓存
                            pendingLogs.remove(currThreadId);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // HTTP状态码解析出错，出错时不记录日志，直接清理缓存
                    pendingLogs.remove(currThreadId);
                    return;
                }
            }

            try {
                // A JSON object body with a metadata key skips only this line. A non-object or
                // unparsable body falls to the catch and is appended.
                if (message.startsWith("{")) {
                    JsonParser parser = new JsonParser();
                    JsonElement elem = parser.parse(message);
                    JsonObject jsonObject = elem.getAsJsonObject();
                    if (jsonObject.isJsonObject() && jsonObject.has("metadata")) {
                        // 包含metadata的响应不记录日志
                        return;
                    }
                }
            } catch (Exception e) {
                //不是JSON格式，记录日志
            }

            //其他请求记录日志
            log.append(message).append("\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
