/*
 * Same start-up steps as BaseActivity for an ExpandableListActivity: Util.getInstance with the
 * application context, logcat and file-log entries still tagged BaseActivity, then
 * GlobalExceptionHandler as the process-wide default handler.
 */
package com.calridex.quranalertlite;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.util.Log;

import com.calridex.quranalertlite.util.FileLogger;
import com.calridex.quranalertlite.util.Util;

public class BaseExpandableListActivity extends ExpandableListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.getInstance(getApplicationContext());
        Log.i("BaseActivity", "onCreate() = " + this.toString());
        FileLogger.getInstance().info("BaseActivity", "onCreate = " + this.toString());
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());
    }
}
