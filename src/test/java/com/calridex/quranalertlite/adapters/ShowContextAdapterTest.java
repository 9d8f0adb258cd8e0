package com.calridex.quranalertlite.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calridex.quranalertlite.Phone;
import com.calridex.quranalertlite.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowContextAdapterTest {

    /** Up to ten verses from five before the chosen one, cut at the surah's start and end. */
    @Test
    public void windowStaysInsideTheSurah() throws Exception {
        Application app = Phone.boot();
        Util.getInstance(app);
        int[][] cases = {
            // surah, verse, first and last verse shown
            {2, 20, 15, 24},
            {1, 3, 1, 7},
            {2, 286, 281, 286},
        };
        for (int[] c : cases) {
            ShowContextAdapter adapter = new ShowContextAdapter(app, c[0], c[1]);
            assertEquals(c[3] - c[2] + 1, adapter.getCount());
            assertEquals("[ " + c[2] + " ]", adapter.getReference(0));
            assertEquals("[ " + c[3] + " ]", adapter.getReference(adapter.getCount() - 1));
        }
    }
}
