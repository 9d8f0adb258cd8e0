/*
 * Tests the translation picker that Home opens from its menu. Before each test, @Before boots the
 * app, starts Home and opens Translations, and pick taps one of its rows. One test picks Urdu and
 * checks the result code, the saved preference, and Home's subtitle and first row against
 * quran_ur.json. Another checks that locked translations show an upgrade dialog and leave the
 * selection unchanged. A third checks that a placed widget moves between its txtTrans and
 * txtTrans2 views when the translation changes.
 */
package com.calridex.quranalertlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TranslationsTest {

    /**
     * Set afresh by open() before each test, so no activity carries over from one test to the
     * next.
     */
    private Home home;
    private Translations translations;

    @Before
    public void open() throws Exception {
        Phone.boot();
        home = Phone.startApp();
        translations = Phone.openFromMenu(home, R.id.translation, Translations.class);
    }

    /** Taps the row of the translation with that id (Util.TRANS_*). */
    private void pick(int translation) {
        ListView list = translations.getListView();
        // Row positions are taken as the translation id minus one, so an id of 3 taps row 2. The
        // name check that follows fails first if the list order stops matching the ids.
        int position = translation - 1;
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(Util.getTranslationName(translation), Phone.text(row, R.id.txtName));
        // The row, its position and the adapter's id are passed in, as a real tap would pass them,
        // so the list's item click listener runs.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void pickingUrduSavesItAndHomeShowsIt() throws Exception {
        pick(Util.TRANS_URDU);

        assertTrue(translations.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(translations).getResultCode());
        assertEquals(Util.TRANS_URDU, PreferenceUtil.getSelectedTranslation());

        // The result is given to Home by hand, with request code 2 and no data, and onResume is
        // called after it, to play the system's return from the picker to Home.
        home.onActivityResult(2, Activity.RESULT_OK, null);
        home.onResume();
        assertEquals("'Urdu'", Phone.text(home.getWindow().getDecorView(), R.id.txtSubTitle2));
        ListView list = (ListView) home.findViewById(R.id.lstVerses);
        View row = list.getAdapter().getView(0, null, list);
        String refer = Phone.text(row, R.id.txtRefer);
        // The reference holds "surah:verse" between brackets, so "[2:255]" splits into "2" and
        // "255". Both numbers are 1-based, so one is taken away from each to index the JSON
        // arrays.
        String[] verse = refer.substring(refer.indexOf('[') + 1, refer.indexOf(']')).split(":");
        assertEquals(Phone.quranJson("quran_ur.json").getJSONObject(Integer.parseInt(verse[0]) - 1).getJSONArray("verses")
                .getJSONObject(Integer.parseInt(verse[1]) - 1).getString("translation"), Phone.text(row, R.id.txtTrans));
    }

    @Test
    public void lockedTranslationOffersTheUpgradeAndKeepsTheSelection() {
        pick(Util.TRANS_YUSUF_ALI);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(translations.getString(R.string.upgrade_to_pro_version), shadowOf(dialog).getMessage().toString());
        // Tapping the positive button only posts the activity start, so the main looper is idled
        // before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(translations).getNextStartedActivity();
        // The intent's data must be the market details link that the positive button opens.
        assertEquals("market://details?id=com.calridex.quranalert", market.getDataString());

        // This is a second locked pick, which is declined this time with the negative button.
        pick(Util.TRANS_FRENCH);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // After both declined picks the picker stays open, and neither the in-memory selection nor
        // the saved preference leaves Shakir.
        assertFalse(translations.isFinishing());
        assertEquals(Util.TRANS_SHAKIR, Util.SELECTED_TRANSLATION);
        assertEquals(Util.TRANS_SHAKIR, PreferenceUtil.getSelectedTranslation());
    }

    @Test
    public void placedWidgetIsRedrawnInTheNewTranslation() {
        View widget = Phone.placeWidget();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.txtTrans).getVisibility());

        pick(Util.TRANS_URDU);
        // The pick asks for a service start, which only runs when it is played here.
        Phone.runRequestedService();

        // An Urdu selection hides txtTrans and shows the text in txtTrans2.
        assertEquals(View.GONE, widget.findViewById(R.id.txtTrans).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.txtTrans2).getVisibility());

        // Home's own update after a pick, when it comes back with English selected
        Util.SELECTED_TRANSLATION = Util.TRANS_SHAKIR;
        // The static is set directly and no pick is made, so Home's onActivityResult alone has to
        // ask for the widget redraw.
        home.onActivityResult(2, Activity.RESULT_OK, null);
        Phone.runRequestedService();

        assertEquals(View.VISIBLE, widget.findViewById(R.id.txtTrans).getVisibility());
        ListView list = (ListView) home.findViewById(R.id.lstVerses);
        // The redrawn widget's translation must equal the one in Home's first verse row.
        assertEquals(Phone.text(list.getAdapter().getView(0, null, list), R.id.txtTrans), Phone.text(widget, R.id.txtTrans));
    }
}
