/*
 * ListActivity counterpart of BaseActivity: it calls Util.getInstance with the application
 * context, logs under the tag BaseActivity to logcat and the file log, and installs
 * GlobalExceptionHandler for uncaught exceptions.
 */
package com.calridex.quranalertlite;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;

import com.calridex.quranalertlite.util.FileLogger;
import com.calridex.quranalertlite.util.Util;

public class BaseListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.getInstance(getApplicationContext());
        Log.i("BaseActivity", "onCreate() = " + this.toString());
        FileLogger.getInstance().info("BaseActivity", "onCreate = " + this.toString());
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());
    }
}
