package com.calridex.quranalertlite;

import android.util.Log;

import com.calridex.quranalertlite.util.FileLogger;

/**
 * Writes an uncaught exception with its stack trace to the log file, then hands it to the
 * process's default handler from before the app's first one replaced it.
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

    // Kept once, so that the handlers installed on every screen do not chain.
    private static Thread.UncaughtExceptionHandler defaultHandler = null;

    public GlobalExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler == null && !(current instanceof GlobalExceptionHandler)) {
            defaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        FileLogger.getInstance().info("GlobalExceptionHandler",
                "Uncaught exception in thread " + thread.getName() + "\r\n" + Log.getStackTraceString(ex));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
