/*
 * Reacts to boot, clock, time zone, minute-tick and the app's own schedule broadcasts. It passes
 * the coming midnight to Util.scheduleTransaction, posts notification 1192 when that setting is
 * on, and sends the widget refresh broadcast. For any other action, a null intent or a null
 * action, it only writes the first log line and swaps the exception handler.
 */
package com.calridex.quranalertlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calridex.quranalertlite.util.FileLogger;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.getInstance().info("AlarmReceiver", "onReceive");
        // Replaces the process-wide default handler on every broadcast, before any check, so even
        // ignored intents install GlobalExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());

        if (intent != null) {
            FileLogger.getInstance().info("AlarmReceiver", "intent != null");
            String action = intent.getAction();

            if (action != null) {
                FileLogger.getInstance().info("AlarmReceiver", "action != null");

                if (action.equals(Intent.ACTION_BOOT_COMPLETED) ||
                        action.equals(Intent.ACTION_TIME_CHANGED) ||
                        action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                        action.equals(Intent.ACTION_TIME_TICK) ||
                        action.equals("com.calridex.quranalertlite.action.SCHEDULE")) {
                    FileLogger.getInstance().info("AlarmReceiver", "in action if");
                    // Keeps the current seconds and milliseconds: received at 14:37:12, the value
                    // becomes today 00:00:12, then 24 hours later, tomorrow 00:00:12.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.HOUR, 24);
                    // Called with the receiver's context ahead of the PreferenceUtil and Util
                    // static calls below; the returned instance is not kept.
                    Util.getInstance(context);
                    FileLogger.getInstance().info("AlarmReceiver", "after Util.getIntance()");

                    // After a boot only the scheduling and widget refresh run; every other matched
                    // action may also post the notification.
                    if (!action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                        FileLogger.getInstance().info("AlarmReceiver", "in !BOOT_COMPLETED");

                        if (PreferenceUtil.isShowNotification()) {
                            FileLogger.getInstance().info("AlarmReceiver", "isShowNotificaition");
                            Util.triggerNotification(1192);
                        }
                    }

                    Util.scheduleTransaction(calendar);
                    FileLogger.getInstance().info("AlarmReceiver", "scheduleTransaction");

                    // Redraws every QuranAlertWidget instance with today's verse, as its Refresh button does.
                    Intent refresh = new Intent(context, QuranAlertWidget.class);
                    refresh.setAction(QuranAlertWidget.ACTION_WIDGET_REFRESH);
                    context.sendBroadcast(refresh);
                    FileLogger.getInstance().info("AlarmReceiver", "after remoteViews");
                }
            }
        }
    }
}
