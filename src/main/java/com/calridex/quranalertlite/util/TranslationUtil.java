package com.calridex.quranalertlite.util;

import com.calridex.quranalertlite.R;

/*
 * Class Name:- TranslationUtil.java
 * Purpose:- Reads the verses of one surah (0-based chapter) from the string arrays: the Arabic
 * text and the selected translations.
 */
public class TranslationUtil {

	public String[] getData(int chapter) {
		return getArray(R.array.with_tashkeel_al_fatiha, chapter);
	}

	public String[] getTranslation(int chapter) {
		return getTranslation(Util.SELECTED_TRANSLATION, chapter);
	}

	public String[] getTranslation2(int chapter) {
		return getTranslation(Util.SELECTED_TRANSLATION2, chapter);
	}

	/**
	 * A translation without text in the app gives one null per verse, so callers show no
	 * translation and find nothing in it.
	 */
	private String[] getTranslation(int translation, int chapter) {
		switch (translation) {
		case Util.TRANS_SHAKIR:
			return getArray(R.array.trans_shakir_al_fatiha, chapter);
		case Util.TRANS_TRANSLITERATION:
			return getArray(R.array.trans_transliteration_al_fatiha, chapter);
		case Util.TRANS_URDU:
			return getArray(R.array.trans_urdu_al_fatiha, chapter);
		default:
			return new String[getData(chapter).length];
		}
	}

	/**
	 * The 114 arrays of one kind stand at consecutive ids in surah order, from Al-Fatiha's.
	 */
	private String[] getArray(int alFatiha, int chapter) {
		return Util.getContext().getResources().getStringArray(alFatiha + chapter);
	}
}
