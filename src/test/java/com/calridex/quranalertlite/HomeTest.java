/*
 * Drives Home's verse list after a fresh start. The long-press menu's first item opens ShowContext
 * at the row's surah and verse, and its second sends a share chooser. Each options-menu item
 * starts its screen with a set request code, and Back finishes Home. Setup idles the main looper
 * so the list has child rows before getChildAt is used.
 */
package com.calridex.quranalertlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Home home;
    private ListView list;

    @Before
    public void start() throws Exception {
        Phone.boot();
        home = Phone.startApp();
        // Runs work posted to the main thread so the list's rows exist when the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) home.findViewById(R.id.lstVerses);
    }

    /** Long-presses the row and picks the context menu's item. */
    private String pickContextItem(int row, int item) {
        // The long-press menu is taken as the latest AlertDialog. Going by the tests below, item 0
        // is Show in context and item 1 is Share.
        list.showContextMenuForChild(list.getChildAt(row));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Returns the same row's reference so the caller can compare it with what was started.
        return Phone.text(list.getChildAt(row), R.id.txtRefer);
    }

    @Test
    public void showInContextListsTheRowsSurahAroundItsVerse() {
        // Uses the last visible row, so the surah and verse checked are not simply those of row 0.
        int last = list.getChildCount() - 1;
        String refer = pickContextItem(last, 0);

        Intent intent = shadowOf(home).getNextStartedActivity();
        // A reference ending in "[2:255]" splits into the surah "2" and the verse "255".
        String[] verse = refer.substring(refer.indexOf('[') + 1, refer.indexOf(']')).split(":");
        assertEquals(ShowContext.class.getName(), intent.getComponent().getClassName());
        assertEquals(Integer.parseInt(verse[0]), intent.getIntExtra("surah", 0));
        assertEquals(Integer.parseInt(verse[1]), intent.getIntExtra("verse", 0));

        ShowContext context = Robolectric.buildActivity(ShowContext.class, intent).setup().get();
        assertEquals("'Faith'", Phone.text(context.getWindow().getDecorView(), R.id.txtSubTitle1));
        assertEquals("'English (Sahih International)'", Phone.text(context.getWindow().getDecorView(), R.id.txtSubTitle2));
        ListView verses = (ListView) context.findViewById(R.id.lstVerses);
        boolean found = false;
        for (int i = 0; i < verses.getAdapter().getCount(); i++) {
            View row = verses.getAdapter().getView(i, null, verses);
            // ShowContext labels a row as "[ 255 ]", with spaces and no surah. The matching row's
            // translation must equal the Home row's.
            if (Phone.text(row, R.id.txtRefer).equals("[ " + verse[1] + " ]")) {
                found = Phone.text(row, R.id.txtTrans).equals(Phone.text(list.getChildAt(last), R.id.txtTrans));
            }
        }
        assertTrue(found);
    }

    @Test
    public void shareSendsTranslationReferenceAndTranslationName() {
        String refer = pickContextItem(0, 1);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share translation via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Phone.text(list.getChildAt(0), R.id.txtTrans) + "\n" + refer + "\nEnglish (Sahih International)"
                + "\n\nVia Quran Alert", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void optionsMenuOpensEachScreen() {
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // Each entry holds a menu id, a screen class and a request code. Robolectric records -1
        // for a screen opened with plain startActivity, which gives no request code.
        Object[][] expected = {
            {R.id.schedule, ScheduleForm.class, 3302},
            {R.id.translation, Translations.class, 2},
            {R.id.settings, Settings.class, -1},
            {R.id.about, About.class, -1},
        };
        for (Object[] item : expected) {
            home.onOptionsItemSelected(menu.findItem((Integer) item[0]));
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(((Class<?>) item[1]).getName(), started.intent.getComponent().getClassName());
            // item[2] is a boxed Integer, so the assertion compares it as an object with the boxed
            // requestCode.
            assertEquals(item[2], started.requestCode);
        }
        // Feedback starts a send intent rather than a screen of the app, so it is read with
        // getNextStartedActivity.
        home.onOptionsItemSelected(menu.findItem(R.id.feedback));
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("message/rfc822", feedback.getType());
    }

    @Test
    public void backFinishesHome() {
        home.onBackPressed();
        // Back must finish Home itself rather than leave it open.
        assertTrue(home.isFinishing());
    }
}
