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

import org.json.JSONArray;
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

    private static SearchResult search(String keyword, boolean isCurrentSurah) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResult.class)
                .putExtra("keyword", keyword).putExtra("isWholeWord", true).putExtra("isCurrentSurah", isCurrentSurah);
        SearchResult screen = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
        Phone.until(() -> screen.getExpandableListAdapter() != null);
        return screen;
    }

    private static int matches(String file, String field, String keyword) throws Exception {
        int count = 0;
        JSONArray surahs = Phone.quranJson(file);
        for (int i = 0; i < surahs.length(); i++) {
            JSONArray verses = surahs.getJSONObject(i).getJSONArray("verses");
            for (int j = 0; j < verses.length(); j++) {
                count += verses.getJSONObject(j).getString(field).toLowerCase().contains(keyword) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void listsMatchesOfBothTranslationsBySurah() throws Exception {
        Util.SELECTED_TRANSLATION2 = Util.TRANS_TRANSLITERATION;
        SearchResult screen = search("Allah", false);

        int total = matches("quran_en.json", "translation", "allah")
                + matches("quran_transliteration.json", "transliteration", "allah");
        assertEquals("Results ( " + total + " records )\nTranslation: English (Sahih International)\nSearched: Whole Quran",
                ((TextView) screen.findViewById(R.id.txtSubTitle)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
        ExpandableListAdapter adapter = screen.getExpandableListAdapter();
        String fatiha = ((TextView) adapter.getGroupView(0, false, null, null)).getText().toString();
        assertEquals("1 - Al-Fatihah ( " + adapter.getChildrenCount(0) + " records )", fatiha);
        assertTrue(adapter.getChild(0, 0).toString().endsWith("(English (Sahih International))"));
        assertTrue(adapter.getChild(0, adapter.getChildrenCount(0) - 1).toString().endsWith("(Transliteration)"));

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
        SearchResult screen = search("qwxz", true);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.txtMessage)).getText().toString()
                .startsWith("No verses found for keyword 'qwxz'"));
        assertTrue(((TextView) screen.findViewById(R.id.txtSubTitle)).getText().toString()
                .endsWith("Searched: Surah " + Util.getSurahName(Util.SELECTED_SURAH)));
    }
}
