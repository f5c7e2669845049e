/*
 * Logs each OkHttp exchange in the order it happens: the request line, headers and optionally the
 * body, then the response line, headers and body, with timing. Every line goes into a per-call
 * Recorder. The Recorder keeps an unfiltered copy of the lines and a copy filtered by the volatile
 * level, and flush writes the filtered text through OkHttp's Platform logger. Bodies are read only
 * at BODY level, and response bodies are buffered and read from clones so the caller still
 * receives the full body. JSON responses whose code is not 0, calls slower than 5 seconds and some
 * failures also trigger dumpAll on the unfiltered lines.
 */
package com.syvitia.im.core.api

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.syvitia.common.BuildCfg
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.utils.fromJson
import com.syvitia.im.core.module.CoreService
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okhttp3.internal.platform.Platform
import okio.Buffer
import okio.GzipSource
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.TreeSet
import java.util.concurrent.TimeUnit

/**
 * An OkHttp interceptor which logs request and response information.
 */
class HttpLogInterceptor() : Interceptor {

    /** Sets the level at which to log. Defaults to NONE.  */
    @set:JvmName("level")
    @Volatile
    var level: Level = Level.NONE
    /**
     * Holds the header names whose values logHeader masks. The set is replaced as a whole rather
     * than changed in place, so intercept always reads a complete set.
     */
    @Volatile
    private var redactedHeaders: Set<String> = emptySet()
    /**
     * Builds a new case-insensitive TreeSet from the current names plus name, then swaps it in.
     * Adding "authorization" therefore also masks "Authorization", and adding a duplicate leaves
     * the set unchanged.
     */
    fun redactHeader(name: String) {
        val newRedactedHeaders = TreeSet(String.CASE_INSENSITIVE_ORDER)
        newRedactedHeaders.addAll(redactedHeaders)
        newRedactedHeaders.add(name)
        redactedHeaders = newRedactedHeaders
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // A fresh Recorder for each call keeps the lines of concurrent requests apart.
        val recorder = Recorder()
        val request = chain.request()
        val requestBody = request.body
        val connection = chain.connection()
        var requestStartMessage = ("--> " + request.method + ' '.toString() + request.url
                + if (connection != null) " " + connection!!.protocol() else "")
        // The byte count is appended here only at BASIC, because higher levels print it on the END
        // line. A body of unknown length shows as "(-1-byte body)".
        requestStartMessage = if (level == Level.BASIC && requestBody != null) (requestStartMessage + " (" + requestBody!!.contentLength()
            .toString() + "-byte body)") else requestStartMessage
        recorder.log(requestStartMessage, Level.BASIC)
        val logBody: Boolean = (level == Level.BODY)
        val logHeaders: Boolean = (logBody || level == Level.HEADERS)
        val headers = request.headers
        // Content-Type and Content-Length are taken from the body object and printed only when no
        // explicit header of that name exists, so they are not shown twice.
        if (requestBody != null) {
            if (requestBody!!.contentType() != null && headers["Content-Type"] == null) {
                recorder.log("Content-Type: " + requestBody!!.contentType(), Level.HEADERS)
            }
            if (requestBody!!.contentLength() != -1L && headers["Content-Length"] == null) {
                recorder.log("Content-Length: " + requestBody!!.contentLength(), Level.HEADERS)
            }
        }
        // All headers are recorded whatever the level; the Recorder drops them when the level is
        // below HEADERS.
        var i = 0
        val count = headers.size
        while (i < count) {
            logHeader(recorder, headers, i)
            i++
        }
        // Without BODY level or without a body, the request section ends here and the body is
        // never read.
        if (!logBody || requestBody == null) {
            recorder.log("--> END " + request.method, Level.HEADERS)
        } else if (isEncodedBody(headers)) {
            recorder.log("--> END " + request.method + " (encoded body omitted)", Level.HEADERS)
        } else if (requestBody.isDuplex()) {
            recorder.log("--> END " + request.method + " (duplex request body omitted)", Level.HEADERS)
        } else {
            val buffer = Buffer()
            // Writes the request body into a local buffer only so it can be logged; proceed sends
            // the request afterwards.
            requestBody.writeTo(buffer)
            var charset: Charset? = StandardCharsets.UTF_8
            val contentType = requestBody.contentType()
            if (contentType != null) {
                // Uses the charset parameter of the content type and falls back to UTF-8 when it
                // is absent.
                charset = contentType.charset(StandardCharsets.UTF_8)
            }
            recorder.log("", Level.HEADERS)
            if (isPlaintext(buffer)) {
                recorder.log(buffer.readString(charset ?: StandardCharsets.UTF_8), Level.HEADERS)
                recorder.log(("--> END " + request.method
                        + " (" + requestBody.contentLength().toString() + "-byte body)"), Level.HEADERS)
            } else {
                recorder.log(("--> END " + request.method + " (binary "
                        + requestBody.contentLength().toString() + "-byte body omitted)"), Level.HEADERS)
            }
        }

        // Timing starts after the request has been logged, so it measures proceed and everything
        // downstream of this interceptor.
        val startNs = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            // The failure line is flushed before rethrowing, so it is written even though no
            // response follows.
            recorder.log("<-- HTTP FAILED: $e", Level.BASIC)
            recorder.flush()
            // IOExceptions and exceptions whose message is exactly "Canceled" get only the
            // filtered output. Any other exception also triggers dumpAll.
            if (e.message != "Canceled" && e !is IOException) {
                recorder.dumpAll()
            }
            throw e
        }

        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        val responseBody = response.body
        val contentLength = responseBody!!.contentLength()
        // A contentLength of -1 means unknown and is printed as "unknown-length"; 512, for
        // example, gives "512-byte".
        val bodySize =
            if (contentLength != -1L) contentLength.toString() + "-byte" else "unknown-length"
        recorder.log(("<-- "
                + response.code.toString()
                + (if (response.message.isEmpty()) "" else " " + response.message)
                + ' ' + response.request.url
                + " (" + tookMs + "ms" + (if (!logHeaders) ", $bodySize body" else "")
                + ')'), Level.BASIC)

        // A call taking 5200 ms counts as slow; a call of exactly 5000 ms does not.
        val spendTimeOut = tookMs > 5000 //超过5s请求阻塞
        if (spendTimeOut) { //请求耗时> 5s  输出日志
            // Debug builds show a long toast with the URL and the elapsed time. It is posted to
            // the main looper so the Toast is created there, whichever thread runs intercept.
            if (BuildCfg.debugEnabled) {
                val toastText = response!!.request.url.toString() + ",请求耗时" + tookMs.toString() + "ms,请前往log查看详情"
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(
                        CoreService.getInstance().context,
                        toastText,
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                // Release builds only set the Recorder's slow flag; the later dumpAll still runs
                // because spendTimeOut is true.
                recorder.markSlow()
            }
        }

        val httpError: Boolean
        val responseHeaders = response.headers
        var j = 0
        val responseHeaderCount = responseHeaders.size
        while (j < responseHeaderCount) {
            logHeader(recorder, responseHeaders, j)
            j++
        }

        // promisesBody is false for cases such as HEAD requests or 204 and 304 responses, so those
        // end without reading a body. Neither branch counts as an HTTP error.
        if (!logBody || !response.promisesBody()) {
            recorder.log("<-- END HTTP", Level.HEADERS)
            httpError = false
        } else if (isEncodedBody(response.headers)) {
            recorder.log("<-- END HTTP (encoded body omitted)", Level.HEADERS)
            httpError = false
        } else {
            var source = responseBody!!.source()
            // Asking for Long.MAX_VALUE bytes pulls the whole body into the source's buffer
            // without consuming it, so the caller can still read it.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source!!.buffer

            var gzippedLength: Long? = null
            // For gzip responses, the compressed size is kept for the END line, and a clone is
            // decompressed into a new local buffer. The source's own buffer stays untouched.
            if ("gzip".equals(responseHeaders["Content-Encoding"], ignoreCase = true)) {
                gzippedLength = buffer!!.size
                var gzippedResponseBody: GzipSource? = null
                try {
                    gzippedResponseBody = GzipSource(buffer.clone())
                    buffer = Buffer()
                    buffer!!.writeAll(gzippedResponseBody)
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close()
                    }
                }
            }
            var charset: Charset? = StandardCharsets.UTF_8
            val contentType = responseBody!!.contentType()
            if (contentType != null) {
                charset = contentType.charset(StandardCharsets.UTF_8)
            }
            // Binary bodies end the logging early: the summary is flushed, dumpAll runs, and the
            // response is returned without the JSON error check.
            if (!isPlaintext(buffer)) {
                recorder.log("", Level.BODY)
                recorder.log(("<-- END HTTP (binary "
                        + buffer!!.size.toString() + "-byte body omitted)"), Level.BODY)
                recorder.flush()
                recorder.dumpAll()

                return response
            }
            // Only a declared length of exactly 0 skips parsing; bodies of unknown length (-1) are
            // still read and checked.
            httpError = if (contentLength != 0L) {
                recorder.log("", Level.BODY)
                // Reads from a clone so buffer keeps its bytes for the size printed on the END
                // line below.
                val responseStr = buffer!!.clone().readString(charset ?: StandardCharsets.UTF_8)
                val httpError = isErrorResponse(responseStr)
                recorder.log(responseStr, Level.BODY)
                httpError
            } else {
                false
            }
            if (gzippedLength != null) {
                // For example, 300 compressed bytes that inflate to 1200 give "(1200-byte,
                // 300-gzipped-byte body)".
                recorder.log("<-- END HTTP (" + buffer.size.toString() + "-byte, " + gzippedLength + "-gzipped-byte body)", Level.BODY)
            } else {
                recorder.log("<-- END HTTP (" + buffer.size.toString() + "-byte body)", Level.BODY)
            }
        }

        recorder.flush()
        // A JSON error code or a slow call, in debug as well as release builds, leads to dumpAll
        // after the filtered flush.
        if (httpError || spendTimeOut) { //join recorder responded error log
            recorder.dumpAll()
        }

        return response
    }

    /**
     * Parses the body as HttpBaseResponse, and any code other than 0 counts as an error. When
     * fromJson yields null, the comparison null != 0 also reports an error.
     */
    private fun isErrorResponse(responseStr: String): Boolean {
        val obj = fromJson(responseStr, HttpBaseResponse::class.java)
        return obj?.code != 0
    }

    private fun logHeader(recorder: Recorder, headers: okhttp3.Headers, i: Int) {
        // A redacted value is replaced by a fixed mask, while the header name stays visible.
        val value = if (redactedHeaders.contains(headers.name(i))) "██" else headers.value(i)
        recorder.log(headers.name(i) + ": " + value, Level.HEADERS)
    }

    private fun isEncodedBody(headers: okhttp3.Headers): Boolean {
        // A missing header means no encoding, so the body can be logged.
        val contentEncoding = headers["Content-Encoding"] ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals(
            "gzip",
            ignoreCase = true)
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    private fun isPlaintext(buffer: Buffer?): Boolean {
        return try {
            val prefix = Buffer()
            // Samples at most the first 64 bytes through copyTo, so the read position of the
            // original buffer is unchanged.
            val byteCount = if (buffer!!.size < 64) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)
            // 最多检查前16个码点
            var count = 0
            while (count < 16) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint: Int = prefix.readUtf8CodePoint()
                // Control characters such as NUL mark the body as binary. Tabs and newlines count
                // as whitespace and pass.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
                count++
            }
            true
        } catch (e: EOFException) {
            false // Truncated UTF-8 sequence.
        }
    }

    /**
     * Collects one call's log lines in order. Every line goes into allLines, and only the lines
     * that pass isLoggable go into filteredLines.
     */
    inner class Recorder {
        var slow = false
        //原始的log
        private val allLines = ArrayList<String>()

        //根据当前log等级，过滤完成之后的log
        private val filteredLines = ArrayList<String>()

        fun log(msg: String, curLogLevel: Level) {
            allLines.add(msg)
            if (isLoggable(curLogLevel)) {
                filteredLines.add(msg)
            }
        }

        /**
         * Joins every recorded line, including those the current level filters out.
         */
        fun dumpAll() {
            val content = joinLines(allLines)
            if (!TextUtils.isEmpty(content)) {
            }
        }

        fun markSlow() {
            slow = true
        }

        /**
         * Writes the filtered lines as one INFO message. An empty list joins to "" and logs
         * nothing.
         */
        fun flush() {
            val content = joinLines(filteredLines)
            if (!TextUtils.isEmpty(content)) {
                Platform.get().log(content, Platform.INFO, null)
            }
        }

        /**
         * Each line is followed by "\n", so the lines "a" and "b" join to "a\nb\n".
         */
        private fun joinLines(lines: List<String>): String {
            val builder = StringBuilder()
            for (line in lines) {
                builder.append(line)
                builder.append("\n")
            }
            return builder.toString()
        }

        /**
         * The check relies on the enum order NONE < BASIC < HEADERS < BODY. At HEADERS, BASIC and
         * HEADERS lines pass and BODY lines are dropped; at NONE, everything is dropped.
         */
        private fun isLoggable(level: Level): Boolean {
            if (this@HttpLogInterceptor.level == Level.NONE) {
                return false
            }
            return level <= this@HttpLogInterceptor.level
        }
    }

    /**
     * Declaration order matters, because isLoggable compares levels by their ordinal.
     */
    enum class Level {
        /** No logs.  */
        NONE,  /**
         * Logs request and response lines.
         *
         *
         * Example:
         * <pre>`--> POST /greeting http/1.1 (3-byte body)
         * <--> 200 OK (22ms, 6-byte body)
        `</pre> *
         */
        BASIC,  /**
         * Logs request and response lines and their respective headers.
         *
         *
         * Example:
         * <pre>`--> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         * --> END POST
         *
         * <--> 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         * <--> END HTTP
        `</pre> *
         */
        HEADERS,  /**
         * Logs request and response lines and their respective headers and bodies (if present).
         *
         *
         * Example:
         * <pre>`--> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         *
         * Hi?
         * --> END POST
         *
         * <--> 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         *
         * Hello!
         * <--> END HTTP
        `</pre> *
         */
        BODY
    }

}
