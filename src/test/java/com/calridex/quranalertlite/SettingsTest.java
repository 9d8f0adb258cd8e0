/*
 * Walks the Settings screen reached from Home's menu. Each row opens its screen, and saved font
 * sizes reach Home's rows after onResume while cancelled ones are not stored. Each tap on the
 * notification check flips both it and the stored setting. The log screen mails the log file or
 * says it is missing, About shows the version, and an uncaught exception is logged and then handed
 * on.
 */
package com.calridex.quranalertlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Home home;
    private Settings settings;

    @Before
    public void open() throws Exception {
        Phone.boot();
        home = Phone.startApp();
        settings = Phone.openFromMenu(home, R.id.settings, Settings.class);
    }

    /** Taps the Settings row and opens the screen that it starts. */
    private <T extends Activity> T openRow(int position, Class<T> screen) {
        ListView list = settings.getListView();
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void rowsOpenFontNotificationAndLogFileSettings() {
        String[] names = {"Font Settings", "Notification Settings", "Log File"};
        Class<?>[] screens = {FontSettings.class, NotificationSettings.class, LogFileActivity.class};
        ListView list = settings.getListView();
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], Phone.text(row, R.id.txtName));
            openRow(i, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void savedFontSizesReachHomesRows() {
        FontSettings fonts = openRow(0, FontSettings.class);
        SeekBar script = (SeekBar) fonts.findViewById(R.id.prgBarScriptFont);
        SeekBar translation = (SeekBar) fonts.findViewById(R.id.prgBarTranslationFont);
        // The defaults are 30 for the script size and 18 for the translation size.
        assertEquals(30, script.getProgress());
        assertEquals("18", Phone.text(fonts.getWindow().getDecorView(), R.id.txtTranslationFontSizeValue));

        script.setProgress(40);
        translation.setProgress(12);
        // The value label follows the bar as soon as it moves, before Save is pressed.
        assertEquals("40", Phone.text(fonts.getWindow().getDecorView(), R.id.txtScriptFontSizeValue));
        fonts.findViewById(R.id.btnSave).performClick();

        assertTrue(fonts.isFinishing());
        // Home is resumed by hand so it applies the stored sizes before a row is read.
        home.onResume();
        ListView list = (ListView) home.findViewById(R.id.lstVerses);
        View row = list.getAdapter().getView(0, null, list);
        // Sizes are in sp, so applyDimension turns 40 sp into pixels with the test display's
        // metrics. That matches getTextSize, which returns pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, home.getResources().getDisplayMetrics()),
                ((TextView) row.findViewById(R.id.txtVerse)).getTextSize(), 0.01);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, home.getResources().getDisplayMetrics()),
                ((TextView) row.findViewById(R.id.txtTrans)).getTextSize(), 0.01);
    }

    @Test
    public void cancelledFontSizesAreNotStored() {
        FontSettings fonts = openRow(0, FontSettings.class);
        ((SeekBar) fonts.findViewById(R.id.prgBarScriptFont)).setProgress(50);
        fonts.findViewById(R.id.btnCancel).performClick();

        assertTrue(fonts.isFinishing());
        // The stored script size stays at the default 30, not the 50 that was set and cancelled.
        assertEquals(30, PreferenceUtil.getScriptFontSize());
    }

    @Test
    public void eachClickFlipsTheNotificationCheckAndSetting() {
        NotificationSettings notifications = openRow(1, NotificationSettings.class);
        CheckedTextView check = (CheckedTextView) notifications.findViewById(R.id.chkTxtShow);
        // Notifications start switched on.
        assertTrue(check.isChecked());

        check.performClick();
        assertFalse(check.isChecked());
        assertFalse(PreferenceUtil.isShowNotification());

        check.performClick();
        assertTrue(check.isChecked());
        assertTrue(PreferenceUtil.isShowNotification());
    }

    @Test
    public void submitSendsTheLogFileOrSaysItIsMissing() {
        LogFileActivity logFile = openRow(2, LogFileActivity.class);
        // The log file sits under the selected storage root in logs/logfile.txt, and it already
        // exists after start.
        File log = new File(Util.getRoot(Util.SELECTED_STORAGE) + "logs" + File.separator + "logfile.txt");
        assertTrue(log.exists());

        logFile.findViewById(R.id.btnSubmitLog).performClick();
        Intent send = shadowOf(logFile).getNextStartedActivity();
        assertEquals("message/rfc822", send.getType());
        assertEquals(Uri.fromFile(log), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Deleting the file exercises the missing-file path of the same button.
        log.delete();
        logFile.findViewById(R.id.btnSubmitLog).performClick();
        assertEquals("Log file not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersion() {
        About about = Phone.openFromMenu(home, R.id.about, About.class);

        // The version line is "Version " followed by the version name, here 1.0.
        assertEquals("Version 1.0", Phone.text(about.getWindow().getDecorView(), R.id.txtVersion));
    }

    @Test
    public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // The lambda takes the place of the process's default handler before About is opened. The
        // last assertion shows the crash reaches it after it is logged.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        Phone.openFromMenu(home, R.id.about, About.class);
        IllegalStateException crash = new IllegalStateException("crash for the log");

        // The thread has no handler of its own, so its uncaught exception goes to the default
        // handler.
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        // Joining waits for the handler to finish, so the log has been written before it is read.
        thread.join();

        String log = Util.readFile(new File(Util.getRoot(Util.SELECTED_STORAGE) + "logs" + File.separator + "logfile.txt"));
        assertTrue(log.contains("java.lang.IllegalStateException: crash for the log"));
        // The stack trace holds this test's frames, because the exception was created here.
        assertTrue(log.contains("at com.calridex.quranalertlite.SettingsTest"));
        assertSame(crash, handedOn[0]);
    }
}
