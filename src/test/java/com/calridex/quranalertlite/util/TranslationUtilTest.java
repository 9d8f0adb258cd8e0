/*
 * Checks TranslationUtil's per-surah arrays against the bundled JSON files read through
 * Phone.quranJson. The static fields Util.SELECTED_TRANSLATION and SELECTED_TRANSLATION2 decide
 * what getTranslation and getTranslation2 return. Because these fields are static and shared, each
 * test sets them itself before reading. setUp boots the app and passes it to Util.getInstance
 * before each test.
 */
package com.calridex.quranalertlite.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calridex.quranalertlite.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationUtilTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own TranslationUtil.
     */
    private final TranslationUtil translationUtil = new TranslationUtil();

    @Before
    public void setUp() throws Exception {
        Util.getInstance(Phone.boot());
    }

    /** Each selectable translation, in either slot, reads its own text, surah by surah, verse by verse. */
    @Test
    public void selectedTranslationsReadTheirTextInSurahOrder() throws Exception {
        JSONArray english = Phone.quranJson("quran_en.json");
        JSONArray transliteration = Phone.quranJson("quran_transliteration.json");
        JSONArray urdu = Phone.quranJson("quran_ur.json");
        // chapter is a 0-based index from 0 to 113, covering all 114 surahs in file order.
        for (int chapter = 0; chapter < 114; chapter++) {
            JSONArray verses = english.getJSONObject(chapter).getJSONArray("verses");
            Util.SELECTED_TRANSLATION = Util.TRANS_SHAKIR;
            Util.SELECTED_TRANSLATION2 = Util.TRANS_URDU;
            String[] arabic = translationUtil.getData(chapter);
            String[] translation = translationUtil.getTranslation(chapter);
            String[] translation2 = translationUtil.getTranslation2(chapter);
            Util.SELECTED_TRANSLATION = Util.TRANS_TRANSLITERATION;
            String[] transliterated = translationUtil.getTranslation(chapter);
            assertEquals(verses.length(), arabic.length);
            for (int verse = 0; verse < verses.length(); verse++) {
                JSONObject english1 = verses.getJSONObject(verse);
                // getData's Arabic is compared with the "text" field of the English file, and the
                // English translation with its "translation" field.
                assertEquals(english1.getString("text"), arabic[verse]);
                assertEquals(english1.getString("translation"), translation[verse]);
                // The second slot, set to Urdu, must match quran_ur.json verse by verse.
                assertEquals(urdu.getJSONObject(chapter).getJSONArray("verses").getJSONObject(verse)
                        .getString("translation"), translation2[verse]);
                assertEquals(transliteration.getJSONObject(chapter).getJSONArray("verses").getJSONObject(verse)
                        .getString("transliteration"), transliterated[verse]);
            }
        }
    }

    /** No translation, and one that the Lite app has no text for, give a null for each verse. */
    @Test
    public void translationWithoutTextGivesNullsAsLongAsTheSurah() {
        for (int translation : new int[] {Util.TRANS_NO_TRANS, Util.TRANS_YUSUF_ALI}) {
            Util.SELECTED_TRANSLATION = translation;
            Util.SELECTED_TRANSLATION2 = translation;
            // Index 0 has 7 verses and index 113 has 6, so each call must return an array of that
            // length holding only nulls.
            assertArrayEquals(new String[7], translationUtil.getTranslation(0));
            assertArrayEquals(new String[6], translationUtil.getTranslation2(113));
        }
    }
}
