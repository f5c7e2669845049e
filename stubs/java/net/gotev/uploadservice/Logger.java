// Stand-in for Android Upload Service (net.gotev:uploadservice 3.x, not served by any registry reached here): a
// small working replacement that uploads the file with OkHttp and reports to the delegate on the main thread.
package net.gotev.uploadservice;

import android.util.Log;

/** Where the uploads' log lines go, and from which level on. */
public final class Logger {
    public enum LogLevel {
        DEBUG, INFO, ERROR, OFF
    }

    public interface LoggerDelegate {
        void error(String tag, String message);

        void error(String tag, String message, Throwable exception);

        void debug(String tag, String message);

        void info(String tag, String message);
    }

    private static volatile LogLevel logLevel = LogLevel.OFF;
    private static volatile LoggerDelegate delegate = new LoggerDelegate() {
        @Override
        public void error(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void error(String tag, String message, Throwable exception) {
            Log.e(tag, message, exception);
        }

        @Override
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void info(String tag, String message) {
            Log.i(tag, message);
        }
    };

    private Logger() {
    }

    public static void setLoggerDelegate(LoggerDelegate loggerDelegate) {
        if (loggerDelegate != null) {
            delegate = loggerDelegate;
        }
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    static void debug(String tag, String message) {
        if (logLevel.compareTo(LogLevel.DEBUG) <= 0) {
            delegate.debug(tag, message);
        }
    }

    static void error(String tag, String message, Throwable exception) {
        if (logLevel.compareTo(LogLevel.ERROR) <= 0) {
            delegate.error(tag, message, exception);
        }
    }
}
