/*
 * Checks that reshapeSentence turns three separate Arabic letters into joined forms, while the
 * &nbsp; entity and the font tag around Latin text come back unchanged.
 */
package com.calridex.quranalertlite.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArabicUtilitiesTest {

    @Test
    public void reshapingJoinsArabicLettersAndLeavesHtmlAlone() {
        // Beh, seen, meem: initial, medial and final forms.
        assertEquals("&nbsp;\uFE91\uFEB4\uFEE2<font color='#95341d'> ok </font>",
                ArabicUtilities.reshapeSentence("&nbsp;\u0628\u0633\u0645<font color='#95341d'> ok </font>"));
    }
}
