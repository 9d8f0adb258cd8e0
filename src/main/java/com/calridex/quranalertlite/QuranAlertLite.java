/*
 * Splash activity that prepares data in the background and then hands over to Home. It loads the
 * stored translation into Util.SELECTED_TRANSLATION and runs LoadData, which either performs the
 * first-run setup or just reads the data. onPostExecute then opens Home and closes the splash.
 */
package com.calridex.quranalertlite;

import android.app.ActionBar;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.calridex.quranalertlite.util.FileLogger;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

import java.util.Calendar;

public class QuranAlertLite extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Set before LoadData starts and before Home opens.
        Util.SELECTED_TRANSLATION = PreferenceUtil.getSelectedTranslation();

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            ActionBar actionBar = getActionBar();

            if (android.os.Build.VERSION.SDK_INT > 13) {
                actionBar.setHomeButtonEnabled(true);
            }
            actionBar.setDisplayShowTitleEnabled(true);
        }
        LoadData loadData = new LoadData();
        loadData.execute();

    }

    class LoadData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            FileLogger.getInstance().info("QuranAlertLite", "doInBackground");
            // An empty stored keyword takes the first-run path: the search from readFile(true) is
            // saved, and only if saveSearch returns true is the keyword set to Faith, the data
            // read and the next midnight scheduled. When it returns false nothing further happens
            // here, yet Home still opens.
            if (PreferenceUtil.getKeyword().equals("")) {
                FileLogger.getInstance().info("QuranAlertLite", "keyword = " + PreferenceUtil.getKeyword());
                if (Util.saveSearch(Util.readFile(true))) {
                    FileLogger.getInstance().info("QuranAlertLite", "readFile(true)");
                    PreferenceUtil.saveKeyword("Faith");
                    Util.readData(false);
                    FileLogger.getInstance().info("QuranAlertLite", "readFile(false)");
                    try {
                        // Same next-midnight value as AlarmReceiver: tomorrow at 00:00 with the
                        // current seconds kept.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.add(Calendar.HOUR, 24);
                        Util.scheduleTransaction(calendar);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Logging the failure is itself guarded, and an error there is ignored so
                        // the task still finishes.
                        try {
                            if (e.getMessage() != null)
                                FileLogger.getInstance().info("QuranAlertLite", e.getMessage());
                        } catch (Exception e1) {

                        }
                    }
                }
            } else {
                Util.readData(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Intent i = new Intent(QuranAlertLite.this, Home.class);
            startActivity(i);
            finish();
        }

    }

}
