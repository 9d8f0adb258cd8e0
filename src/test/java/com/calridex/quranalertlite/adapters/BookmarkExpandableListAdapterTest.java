/*
 * Builds the adapter over three surah groups whose verse arrays are null, two entries and empty.
 * It checks that only the group with verses is shown and counted, and that group and child ids are
 * read from the number that begins each label.
 */
package com.calridex.quranalertlite.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkExpandableListAdapterTest {

    @Test
    public void groupsWithoutVersesAreHiddenAndUncountedAndIdsComeFromLeadingNumbers() {
        String[] surahs = {"1 - Al-Fatihah", "2 - Al-Baqarah", "3 - Ali 'Imran"};
        // The first group has a null array and the third an empty one, so both edge cases are
        // covered.
        String[][] verses = {null, {"5 - first", "7 - second"}, {}};
        BookmarkExpandableListAdapter adapter =
                new BookmarkExpandableListAdapter(RuntimeEnvironment.getApplication(), surahs, verses);

        // The total of 2 counts only the second group's two verses, since null and empty groups
        // add nothing.
        assertEquals(2, adapter.getTotalCount());
        assertEquals(View.GONE, adapter.getGroupView(0, false, null, null).getVisibility());
        assertEquals(View.GONE, adapter.getGroupView(2, false, null, null).getVisibility());
        View baqarah = adapter.getGroupView(1, false, null, null);
        assertEquals(View.VISIBLE, baqarah.getVisibility());
        // The shown label is the surah text with the verse count added in brackets.
        assertEquals("2 - Al-Baqarah ( 2 records )", ((TextView) baqarah).getText().toString());
        assertEquals(2, adapter.getGroupId(1));
        // Ids come from the leading number, so "7 - second" gives 7 and not its position 1. A
        // child of the null group gives -1.
        assertEquals(7, adapter.getChildId(1, 1));
        assertEquals(-1, adapter.getChildId(0, 0));
    }
}
