/*
 * Drives the schedule form opened from Home's menu. A whole-word search saves the matching verse
 * references as the list, stores the keyword and a start index, and closes the form. A blank
 * keyword, no matches, no selected translation, or Back during the search each leave the saved
 * list and keyword as they were. Expected matches come from the quran-json package through
 * Phone.wholeWordMatches.
 */
package com.calridex.quranalertlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFormTest {

    private Home home;
    private ScheduleForm form;
    private TextView result;

    @Before
    public void open() throws Exception {
        Phone.boot();
        home = Phone.startApp();
        form = Phone.openFromMenu(home, R.id.schedule, ScheduleForm.class);
        result = (TextView) form.findViewById(R.id.txtResultsCount);
    }

    /**
     * Types the keyword, presses Save, and waits until the background search writes the result
     * count, which it does both when verses are found and when none are.
     */
    private void search(String keyword) throws InterruptedException {
        ((EditText) form.findViewById(R.id.txtKeyword)).setText(keyword);
        form.findViewById(R.id.btnSave).performClick();
        Phone.until(() -> result.getText().length() > 0);
    }

    @Test
    public void foundWholeWordVersesBecomeTheListThatHomeShows() throws Exception {
        // "man" as a word, not inside "mankind" or "woman"
        List<String> expected = Phone.wholeWordMatches("quran_en.json", "translation", "man");

        search("man");

        assertTrue(form.isFinishing());
        assertTrue(result.getText().toString().startsWith("'" + expected.size() + "' records found for keyword 'man'"));
        // The saved list has one "surah-verse" line per match, each ending in a newline, for
        // example "2-30\n4-1\n".
        assertEquals(String.join("\n", expected) + "\n", Util.readFile(false));
        assertEquals("man", PreferenceUtil.getKeyword());
        // The start index must point inside the found list, that is, from 0 to size minus 1.
        assertTrue(PreferenceUtil.getStartIndex() >= 0 && PreferenceUtil.getStartIndex() < expected.size());

        // 3302 is the request code Home uses for this form, as HomeTest checks. With RESULT_OK,
        // Home then shows the new keyword and list.
        home.onActivityResult(3302, Activity.RESULT_OK, null);
        assertEquals("'man'", Phone.text(home.getWindow().getDecorView(), R.id.txtSubTitle1));
        ListView list = (ListView) home.findViewById(R.id.lstVerses);
        String refer = Phone.text(list.getAdapter().getView(0, null, list), R.id.txtRefer);
        // A reference such as "[2:30]" becomes "2-30", so it can be looked up in the expected
        // list.
        String line = refer.substring(refer.indexOf('[') + 1, refer.indexOf(']')).replace(':', '-');
        assertTrue(expected.contains(line));
    }

    @Test
    public void blankKeywordAsksForOneAndSearchesNothing() {
        ((EditText) form.findViewById(R.id.txtKeyword)).setText("   ");
        form.findViewById(R.id.btnSave).performClick();

        assertEquals("Please enter a keyword first", ShadowToast.getTextOfLatestToast());
        // No progress dialog appeared, which shows that the search never started.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(form.isFinishing());
    }

    @Test
    public void nothingFoundKeepsTheScreenAndTheList() throws Exception {
        search("qwxz");

        assertFalse(form.isFinishing());
        assertTrue(result.getText().toString().startsWith("No verses found for keyword 'qwxz'"));
        // The saved list is unchanged: it still equals the default written on first start.
        assertEquals(Util.readFile(true), Util.readFile(false));
        assertEquals("Faith", PreferenceUtil.getKeyword());

        // With no translation selected, the search stops before running, and the toast shows that
        // it did.
        Util.SELECTED_TRANSLATION = Util.TRANS_NO_TRANS;
        search("mercy");

        assertFalse(form.isFinishing());
        assertEquals("No translation selected, please select a translation.", ShadowToast.getTextOfLatestToast());
        assertEquals(Util.readFile(true), Util.readFile(false));
    }

    @Test
    public void backDuringTheSearchSavesNothing() throws Exception {
        Thread[] worker = new Thread[1];
        // The thread factory keeps the worker thread so the test can watch its state.
        ExecutorService executor = Executors.newSingleThreadExecutor(task -> worker[0] = new Thread(task));
        // Routes AsyncTask work to that single worker instead of Robolectric's default executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ((EditText) form.findViewById(R.id.txtKeyword)).setText("mercy");

        // The search waits at its first read of the resources while the user presses Back.
        synchronized (form.getResources().getAssets()) {
            form.findViewById(R.id.btnSave).performClick();
            // Once the worker is BLOCKED, it is waiting on the asset lock held here, so the cancel
            // below happens in the middle of the search.
            Phone.until(() -> worker[0] != null && worker[0].getState() == Thread.State.BLOCKED);
            // Cancelling the progress dialog is how Back reaches the running search.
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
        executor.shutdown();
        // Shutting down and awaiting the executor lets the search run to its end after the lock is
        // released, so anything it does happens before the checks.
        assertTrue(executor.awaitTermination(30, TimeUnit.SECONDS));
        // Runs anything the finished task posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(form.isFinishing());
        assertEquals(Util.readFile(true), Util.readFile(false));
        assertEquals("Faith", PreferenceUtil.getKeyword());
    }

    @Test
    public void changeTranslationOpensTranslations() {
        // The translation button opens Translations directly, without a search.
        form.findViewById(R.id.btnTranslation).performClick();

        assertEquals(Translations.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
