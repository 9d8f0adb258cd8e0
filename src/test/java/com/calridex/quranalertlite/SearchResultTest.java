/*
 * Opens the search results screen straight from an intent carrying the keyword, whole-word and
 * current-surah extras. It waits for the background search to set the expandable adapter, then
 * checks the summary line, the groups per surah and the expand-all and collapse-all menu items. It
 * also checks that the empty view shows when nothing matches.
 */
package com.calridex.quranalertlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calridex.quranalertlite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    /**
     * isCurrentSurah limits the search to Util.SELECTED_SURAH. The wait ends once the adapter is
     * set, whatever the search found.
     */
    private static SearchResult search(String keyword, boolean isCurrentSurah) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResult.class)
                .putExtra("keyword", keyword).putExtra("isWholeWord", true).putExtra("isCurrentSurah", isCurrentSurah);
        SearchResult screen = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
        Phone.until(() -> screen.getExpandableListAdapter() != null);
        return screen;
    }

    @Test
    public void listsWholeWordMatchesOfBothTranslationsBySurah() throws Exception {
        // With transliteration as the second translation, both selected translations are searched,
        // and the total expected is the sum of the matches in each file.
        Util.SELECTED_TRANSLATION2 = Util.TRANS_TRANSLITERATION;
        // The capital in "Man" must not matter: the count has to equal the case-insensitive counts
        // from Phone.wholeWordMatches.
        SearchResult screen = search("Man", false);

        // "man" as a word, not inside "mankind" or "woman"
        int total = Phone.wholeWordMatches("quran_en.json", "translation", "man").size()
                + Phone.wholeWordMatches("quran_transliteration.json", "transliteration", "man").size();
        assertEquals("Results ( " + total + " records )\nTranslation: English (Sahih International)\nSearched: Whole Quran",
                Phone.text(screen.getWindow().getDecorView(), R.id.txtSubTitle));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
        ExpandableListAdapter adapter = screen.getExpandableListAdapter();
        // Group 1 is surah 2, and its header shows the surah number, its name and its own child
        // count.
        String baqarah = ((TextView) adapter.getGroupView(1, false, null, null)).getText().toString();
        assertEquals("2 - Al-Baqarah ( " + adapter.getChildrenCount(1) + " records )", baqarah);
        assertTrue(adapter.getChild(1, 0).toString().endsWith("(English (Sahih International))"));
        // Within a group, the first translation's matches come before the second's, so the first
        // child ends with the English name and the last with Transliteration.
        assertTrue(adapter.getChild(1, adapter.getChildrenCount(1) - 1).toString().endsWith("(Transliteration)"));

        // A RoboMenu filled by onCreateOptionsMenu gives real items to pass to
        // onOptionsItemSelected.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        ExpandableListView list = screen.getExpandableListView();
        screen.onOptionsItemSelected(menu.findItem(R.id.expandAll));
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            assertTrue(list.isGroupExpanded(i));
        }
        screen.onOptionsItemSelected(menu.findItem(R.id.collapseAll));
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            assertTrue(!list.isGroupExpanded(i));
        }
    }

    @Test
    public void keywordFoundNowhereShowsTheEmptyView() throws Exception {
        // "qwxz" matches no verse, so the search ends with an adapter that has no groups.
        SearchResult screen = search("qwxz", true);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        assertTrue(Phone.text(screen.getWindow().getDecorView(), R.id.txtMessage)
                .startsWith("No verses found for keyword 'qwxz'"));
        // The subtitle names the searched surah, since isCurrentSurah is true here.
        assertTrue(Phone.text(screen.getWindow().getDecorView(), R.id.txtSubTitle)
                .endsWith("Searched: Surah " + Util.getSurahName(Util.SELECTED_SURAH)));
    }
}
