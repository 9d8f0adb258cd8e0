/*
 * Checks what launching the app does. A first start writes data.srh from the default list, sets
 * the keyword Faith, schedules an alarm for the coming midnight and lists one row per day of the
 * month so far. A later start with a saved keyword and search shows those and schedules nothing. A
 * third test reads a long Arabic file back unchanged.
 */
package com.calridex.quranalertlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void boot() throws Exception {
        // Phone.boot clears the app's static state, so each test starts like a new process, and
        // returns the application that Util.getInstance takes.
        Util.getInstance(Phone.boot());
    }

    @Test
    public void firstRunSeedsFaithSchedulesMidnightAndListsThisMonth() throws Exception {
        Home home = Phone.startApp();

        File data = new File(Util.getDataFilePath() + "data.srh");
        // On a first start, the seeded data file must hold the same text as readFile(true).
        assertEquals(Util.readFile(true), Util.readFile(data));
        assertEquals("Faith", PreferenceUtil.getKeyword());
        assertEquals("'Faith'", Phone.text(home.getWindow().getDecorView(), R.id.txtSubTitle1));

        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The alarm must fall on tomorrow's date at 00:00. Only the day of year, hour and minute
        // are compared, not the full time.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, alarm.get(Calendar.MINUTE));

        ListView list = (ListView) home.findViewById(R.id.lstVerses);
        ListAdapter rows = list.getAdapter();
        Calendar today = Calendar.getInstance();
        // On the 9th of a month, the list must hold 9 rows, and row 0 must show today's date, so
        // the newest day comes first.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), rows.getCount());
        assertEquals(Util.getDate(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH)),
                Phone.text(rows.getView(0, null, list), R.id.txtDate));
    }

    @Test
    public void laterRunOnlyLoadsTheSavedSearch() throws Exception {
        // A keyword and a search that are already saved turn the launch into a later run rather
        // than a first one.
        PreferenceUtil.saveKeyword("mercy");
        Util.saveSearch("1-1\n");

        Home home = Phone.startApp();

        assertEquals("mercy", PreferenceUtil.getKeyword());
        assertEquals("1-1\n", Util.readFile(false));
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // This path schedules no alarm at all.
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
        ListView list = (ListView) home.findViewById(R.id.lstVerses);
        assertTrue(Phone.text(list.getAdapter().getView(0, null, list), R.id.txtRefer).endsWith("[1:1]"));
    }

    @Test
    public void readingAFileKeepsArabicWholeAcrossItsChunks() throws Exception {
        File file = File.createTempFile("verses", ".txt");
        // The 400 repeats give a file of several thousand bytes made mostly of two-byte UTF-8
        // letters. Any letter split at a read boundary would make the comparison fail.
        String text = "بِسْمِ ".repeat(400);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

        assertEquals(text, Util.readFile(file));
    }
}
