/*
 * Shared base for the app's plain activities: on creation it calls Util.getInstance with the
 * application context, logs the instance to logcat and the file log, then makes
 * GlobalExceptionHandler the process-wide handler for uncaught exceptions.
 */
package com.calridex.quranalertlite;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.calridex.quranalertlite.util.FileLogger;
import com.calridex.quranalertlite.util.Util;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.getInstance(getApplicationContext());
        Log.i("BaseActivity", "onCreate() = " + this.toString());
        FileLogger.getInstance().info("BaseActivity", "onCreate = " + this.toString());
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());
    }
}
