package com.calridex.quranalertlite.util;

import android.content.Context;
import android.graphics.Typeface;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/*
 * Class Name:- ArabicUtilities.java
 * Purpose:- The Arabic font of the verse views, and the shaping of Arabic letters into their
 * joined forms.
 */
public class ArabicUtilities {

	private static Typeface face = null;

	/**
	 * Loaded from the assets on the first call and kept for the life of the process.
	 */
	public static Typeface getFace(Context context) {
		if (face == null) {
			face = Typeface.createFromAsset(context.getAssets(), "fonts/AmiriQuran.ttf");
		}
		return face;
	}

	/**
	 * Shapes the Arabic letters only; HTML and other text pass unchanged. On a shaping error the
	 * text is returned as it came.
	 */
	public static String reshapeSentence(String sentence) {
		ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE);
		try {
			return shaping.shape(sentence);
		} catch (ArabicShapingException e) {
			return sentence;
		}
	}
}
