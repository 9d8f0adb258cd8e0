/*
 * Tests the home-screen widget, the daily alarm and the notification the alarm raises. Before each
 * test, @Before boots the app, starts Home and keeps its alarm and notification managers. The
 * tests rely on the start leaving an alarm scheduled, which takeAlarm removes and fireAlarm
 * delivers at once. Each widget click and each alarm delivery ends with Phone.runRequestedService,
 * because the service the app asks for only runs when it is played there. assertNextMidnightAlarm
 * checks both the stored schedule string and the alarm's trigger time against the next midnight.
 */
package com.calridex.quranalertlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndAlarmTest {

    private Home home;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        Phone.boot();
        home = Phone.startApp();
        alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    /** Clicks a widget button, then plays the system's part for the service start it asks for. */
    private static void click(View widget, int button) {
        widget.findViewById(button).performClick();
        Phone.runRequestedService();
    }

    /** Takes the alarm that the app has set off the clock. */
    private PendingIntent takeAlarm() {
        // peekNextScheduledAlarm returns the earliest scheduled alarm, or null when there is none,
        // so this throws if no alarm is set. Cancelling it means a later peek only sees the alarm
        // the app sets next.
        PendingIntent alarm = shadowOf(alarms).peekNextScheduledAlarm().operation;
        alarms.cancel(alarm);
        return alarm;
    }

    /** Delivers the app's alarm now, as the clock reaching it does. */
    private void fireAlarm() throws Exception {
        // send delivers the pending intent at once, without waiting for its trigger time.
        takeAlarm().send();
        Phone.runRequestedService();
    }

    private void assertNextMidnightAlarm() {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        // The date moves on by one day and the hour and minute are set to zero, while the seconds
        // and milliseconds keep the current time's values. At 14:37:22.5 on the 5th, this gives
        // 00:00:22.5 on the 6th.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // The pattern stops at minutes, so the seconds left over in midnight do not matter here.
        // It uses the default locale for the month name.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(midnight.getTime()), PreferenceUtil.getScheduleTime());
        // Dividing both sides by 60000 compares whole minutes, which drops the leftover seconds of
        // midnight and of the app's own trigger time.
        assertEquals(midnight.getTimeInMillis() / 60000, next.triggerAtTime / 60000);
    }

    @Test
    public void placedWidgetShowsHomesFirstRow() {
        View widget = Phone.placeWidget();

        ListView list = (ListView) home.findViewById(R.id.lstVerses);
        View today = list.getAdapter().getView(0, null, list);
        assertEquals(Phone.text(today, R.id.txtDate), Phone.text(widget, R.id.txtDate));
        // Home's row shows its reference over two lines while the widget shows it on one, so the
        // line break is removed before they are compared.
        assertEquals(Phone.text(today, R.id.txtRefer).replace("\n", ""), Phone.text(widget, R.id.txtRefer));
        assertEquals(Phone.text(today, R.id.txtTrans), Phone.text(widget, R.id.txtTrans));
        // A newly placed widget shows the translation and hides the Arabic verse.
        assertEquals(View.VISIBLE, visibility(widget, R.id.txtTrans));
        assertEquals(View.GONE, visibility(widget, R.id.txtVerse));
    }

    @Test
    public void toggleFlipsBetweenVerseAndTranslationAndRefreshKeepsIt() {
        View widget = Phone.placeWidget();

        click(widget, R.id.btnToggle);
        assertEquals(View.VISIBLE, visibility(widget, R.id.txtVerse));
        assertEquals(View.GONE, visibility(widget, R.id.txtTrans));
        // Refresh keeps the side that toggle last chose instead of going back to the translation.
        click(widget, R.id.btnRefresh);
        assertEquals(View.VISIBLE, visibility(widget, R.id.txtVerse));
        click(widget, R.id.btnToggle);
        assertEquals(View.GONE, visibility(widget, R.id.txtVerse));
        assertEquals(View.VISIBLE, visibility(widget, R.id.txtTrans));
    }

    @Test
    public void dailyAlarmNotifiesAndSetsTheNextOne() throws Exception {
        fireAlarm();

        // 1192 is the notification id that the alarm posts under. Its content intent has to open
        // QuranAlertLite.
        Notification notification = shadowOf(notifications).getNotification(1192);
        assertNotNull(notification);
        assertEquals(QuranAlertLite.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNextMidnightAlarm();
    }

    @Test
    public void bootAndSwitchedOffNotificationsRaiseNone() throws Exception {
        // The start's alarm is removed first, so the alarm checked afterwards can only come from
        // the boot broadcast. Boot is expected to schedule the next midnight without posting a
        // notification.
        takeAlarm();
        home.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.runRequestedService();
        assertNull(shadowOf(notifications).getNotification(1192));
        assertNextMidnightAlarm();

        // With notifications switched off, a delivered alarm still must not post one.
        PreferenceUtil.setIsShowNotification(false);
        fireAlarm();
        assertNull(shadowOf(notifications).getNotification(1192));
    }

    @Test
    public void widgetKeepsItsVerseAndButtonsAfterTheAlarm() throws Exception {
        View widget = Phone.placeWidget();
        // The widget's reference and translation are kept from before the alarm, to be compared
        // with the rebuilt view.
        String refer = Phone.text(widget, R.id.txtRefer);
        String translation = Phone.text(widget, R.id.txtTrans);

        fireAlarm();
        // The home screen draws the widget anew from what the app last sent, as after a rotation.
        AppWidgetManager manager = AppWidgetManager.getInstance(home);
        // Index 0 relies on placeWidget having placed exactly one widget for this provider.
        int id = manager.getAppWidgetIds(new ComponentName(home, QuranAlertWidget.class))[0];
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
        widget = shadowOf(manager).getViewFor(id);

        // The check on the closing bracket makes sure a whole reference was captured, not an empty
        // or cut string.
        assertTrue(refer.endsWith("]"));
        assertEquals(refer, Phone.text(widget, R.id.txtRefer));
        assertEquals(translation, Phone.text(widget, R.id.txtTrans));
        // The toggle must still work on the rebuilt view, which means the click intents survived
        // in what the app last sent.
        click(widget, R.id.btnToggle);
        assertEquals(View.VISIBLE, visibility(widget, R.id.txtVerse));
    }

    @Test
    public void widgetInANewProcessShowsTheSavedTranslation() throws Exception {
        // Urdu is saved and the app is booted again, so the widget placed afterwards is expected
        // to take the translation from what was saved.
        PreferenceUtil.saveSelectedTranslation(Util.TRANS_URDU);
        Phone.boot();

        View widget = Phone.placeWidget();

        assertEquals(View.VISIBLE, visibility(widget, R.id.txtTrans2));
        assertEquals(View.GONE, visibility(widget, R.id.txtTrans));
    }
}
