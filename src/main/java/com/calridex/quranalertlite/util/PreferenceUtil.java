/*
 * Stores app settings and a few strings in one private SharedPreferences file, read and written
 * through static methods. getInstance must run first: its first call saves the Context in a static
 * field, and later calls ignore their argument. Every accessor checks that Context, opens the same
 * file in multi-process mode, and writes with commit, which saves synchronously. With no Context,
 * setters do nothing and getters return fallbacks that can differ from the defaults used when a
 * key is unset.
 */
package com.calridex.quranalertlite.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.util.UUID;

public class PreferenceUtil {
    /**
     * Set once by the first getInstance call; every static method is a no-op or returns a fallback
     * while it is null.
     */
    private static Context context;
    private static PreferenceUtil instance;
    /**
     * Name of the single preferences file that all accessors share.
     */
    public static final String PREFS_PRIVATE = "PREFS_PRIVATE";

    public static final String KEY_USERNAME = "KEY_USERNAME";
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    public static final String KEY_IS_SHOW_NOTIFICATION = "KEY_IS_SHOW_NOTIFICATION";
    public static final String KEY_IS_SHOW_TRANSLATION = "KEY_IS_SHOW_TRANSLATION";
    public static final String KEY_SELECTED_TRANSLATION = "KEY_SELECTED_TRANSLATION";
    public static final String KEY_SELECTED_TRANSLATION2 = "KEY_SELECTED_TRANSLATION2";
    public static final String KEY_SELECTED_RECITER = "KEY_SELECTED_RECITER";
    public static final String KEY_SCRIPT_FONT_SIZE = "KEY_SCRIPT_FONT_SIZE";
    public static final String KEY_TRANSLATION_FONT_SIZE = "KEY_TRANSLATION_FONT_SIZE";
    /**
     * The stored key is this string value, not the constant's name; changing the value would leave
     * start indexes that are already saved unread.
     */
    public static final String KEY_START_INDEX = "KEY_STAET_INDEX";
    public static final String KEY_UKEASTNORTH_PRECISION = "KEY_UKEASTNORTH_PRECISION";
    public static final String KEY_SCRIPT = "KEY_SCRIPT";
    public static final String KEY_KEYWORD = "KEY_KEYWORD";
    public static final String KEY_SHOW_RATE = "KEY_SHOW_RATE";
    /**
     * The key text differs from the constant's name, and values already saved depend on that exact
     * string.
     */
    public static final String KEY_SURAH_NAMES_LANGUAGE = "KEY_SURAH_NAME_LANGUAGE";

    /**
     * Only the first context passed is kept; later calls return the existing instance without
     * touching it.
     */
    public static PreferenceUtil getInstance(Context context) {
        if(instance == null)
        {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }
    private PreferenceUtil(Context context)
    {
        PreferenceUtil.context = context;
    }

    /**
     * Both values are stored Base64-encoded from their default-charset bytes; a null argument
     * throws NullPointerException at getBytes.
     */
    public static void saveLoginUsernamePassInPref(String username, String password) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            String s = Base64.encodeToString(username.getBytes(), Base64.DEFAULT);
            String s1 = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
            prefsPrivateEditor.putString(KEY_USERNAME, s);
            prefsPrivateEditor.putString(KEY_PASSWORD, s1);
            prefsPrivateEditor.commit();
        }
    }

    /**
     * Returns null only without a Context; when nothing is saved, the empty default decodes to an
     * empty string.
     */
    public static String getLoginUsernameFromPreferenes() {
        String username = null;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            String s = prefsPrivate.getString(KEY_USERNAME, "");
            byte[] data = Base64.decode(s, Base64.DEFAULT);
            username = new String(data);
        }
        return username;
    }

    /**
     * Reads the password key the same way as the username getter, with the same null and empty
     * results.
     */
    public static String getLoginPasswordFromPreferenes() {
        String password = null;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            String s = prefsPrivate.getString(KEY_PASSWORD, "");
            byte[] data = Base64.decode(s, Base64.DEFAULT);
            password = new String(data);
        }
        return password;
    }

    public static void saveSelectedTranslation(int selectedTranslation) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putInt(KEY_SELECTED_TRANSLATION, selectedTranslation);
            prefsPrivateEditor.commit();
        }
    }

    /**
     * Also writes the loaded value into Util.SELECTED_TRANSLATION, falling back to
     * Util.TRANS_SHAKIR when nothing is saved; without a Context it returns whatever that field
     * already holds.
     */
    public static int getSelectedTranslation() {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            Util.SELECTED_TRANSLATION = prefsPrivate.getInt(KEY_SELECTED_TRANSLATION, Util.TRANS_SHAKIR);
        }
        return Util.SELECTED_TRANSLATION;
    }

    public static void saveSelectedTranslation2(int selectedTranslation2) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putInt(KEY_SELECTED_TRANSLATION2, selectedTranslation2);
            prefsPrivateEditor.commit();
        }
    }

    /**
     * Same caching as getSelectedTranslation, using Util.SELECTED_TRANSLATION2 and a fallback of
     * Util.TRANS_TRANSLITERATION.
     */
    public static int getSelectedTranslation2() {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            Util.SELECTED_TRANSLATION2 = prefsPrivate.getInt(KEY_SELECTED_TRANSLATION2, Util.TRANS_TRANSLITERATION);
        }
        return Util.SELECTED_TRANSLATION2;
    }

    /**
     * Gives 30 when unset but 0 without a Context.
     */
    public static int getScriptFontSize() {
        int scriptFontSize = 0;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            scriptFontSize = prefsPrivate.getInt(KEY_SCRIPT_FONT_SIZE, 30);
        }

        return scriptFontSize;
    }



    /**
     * Gives 0 both when unset and without a Context, so callers cannot tell those cases apart.
     */
    public static int getStartIndex() {
        int startIndex = 0;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            startIndex = prefsPrivate.getInt(KEY_START_INDEX, 0);
        }
        return startIndex;
    }

    /**
     * Stores the value under KEY_START_INDEX whatever the parameter is named.
     */
    public static void saveStartIndex(int selectedTranslation) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putInt(KEY_START_INDEX, selectedTranslation);
            prefsPrivateEditor.commit();
        }
    }

    /**
     * Unset means true, yet no Context gives false.
     */
    public static boolean isShowNotification() {
        boolean result = false;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            result = prefsPrivate.getBoolean(KEY_IS_SHOW_NOTIFICATION, true);
        }
        return result;
    }

    public static void setIsShowNotification(boolean isShowNotification) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putBoolean(KEY_IS_SHOW_NOTIFICATION, isShowNotification);
            prefsPrivateEditor.commit();
        }

    }

    /**
     * No range check is made, so any int is stored and later returned by getScriptFontSize.
     */
    public static void saveScriptFontSize(int fontSize) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putInt(KEY_SCRIPT_FONT_SIZE, fontSize);
            prefsPrivateEditor.commit();
        }
    }

    /**
     * Saves an int under KEY_SURAH_NAMES_LANGUAGE; the meaning of each value is set by the caller.
     */
    public static void setSurahNamesLanguage(int type) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putInt(KEY_SURAH_NAMES_LANGUAGE, type);
            prefsPrivateEditor.commit();
        }
    }

    /**
     * Gives 18 when unset and 0 without a Context.
     */
    public static int getTranslationFontSize() {
        int selectedTranslation = 0;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            selectedTranslation = prefsPrivate.getInt(KEY_TRANSLATION_FONT_SIZE, 18);
        }
        return selectedTranslation;
    }
    public static void saveTranslationFontSize(int fontSize) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putInt(KEY_TRANSLATION_FONT_SIZE, fontSize);
            prefsPrivateEditor.commit();
        }
    }


    /**
     * Returns null only without a Context; unset gives the empty string.
     */
    public static String getKeyword() {
        String keyword = null;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            keyword = prefsPrivate.getString(KEY_KEYWORD, "");
        }
        return keyword;
    }

    public static void saveKeyword(String keyword) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putString(KEY_KEYWORD, keyword);
            prefsPrivateEditor.commit();
        }
    }

    public static void setShowRate(boolean showRate) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putBoolean(KEY_SHOW_RATE, showRate);
            prefsPrivateEditor.commit();
        }
    }

    /**
     * Unlike the other boolean getters, this gives true both when unset and without a Context.
     */
    public static boolean getShowRate() {
        boolean result = true;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            result = prefsPrivate.getBoolean(KEY_SHOW_RATE, true);
        }
        return result;
    }

    /**
     * Synchronized on the class, so two callers in this process cannot both see an empty value and
     * store different IDs. An empty string counts as missing; a random UUID is then generated,
     * committed, and returned by every later call. Without a Context it logs and returns null.
     */
    public static synchronized String getDeviceId()
    {
        String uniqueID = null;
        if(context!=null) {
            final String PREF_UNIQUE_ID = "deviceId";
            SharedPreferences manger = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
             uniqueID = manger.getString(PREF_UNIQUE_ID, "");
            if (uniqueID.equals("")) {
                uniqueID = UUID.randomUUID().toString();
                manger.edit().putString(PREF_UNIQUE_ID, uniqueID).commit();
            }
        }
        Log.i("PreferenceUtil", "Device ID ======== " + uniqueID);
        return uniqueID;
    }

    /**
     * Uses the literal key "custom_storage_path", shared with saveCustomStoragePath; the empty
     * string means none was saved, and null means no Context.
     */
    public static String getCustomStoragePath() {
        String customStorage = null;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            customStorage = prefsPrivate.getString("custom_storage_path", "");
        }
        return customStorage;
    }

    public static void saveCustomStoragePath(String path) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putString("custom_storage_path", path);
            prefsPrivateEditor.commit();
        }
    }

    /**
     * Same pattern with the literal key "schedule_time"; the string comes back in whatever form
     * saveScheduleTime was given.
     */
    public static String getScheduleTime() {
        String scheduleTime = null;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            scheduleTime = prefsPrivate.getString("schedule_time", "");
        }
        return scheduleTime;
    }

    public static void saveScheduleTime(String time) {
        if (context != null) {
            // Logs the raw value before saving it.
            Log.i("PreferenceUtil", "time " + time);
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putString("schedule_time", time);
            prefsPrivateEditor.commit();
        }

    }

    /**
     * Unset means true, while no Context gives false, as with isShowNotification.
     */
    public static boolean isShowTranslation() {
        boolean result = false;
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            result = prefsPrivate.getBoolean(KEY_IS_SHOW_TRANSLATION, true);
        }
        return result;
    }

    /**
     * Writes the flag that isShowTranslation reads.
     */
    public static void setIsShowTranslation(boolean isShowTranslation) {
        if (context != null) {
            SharedPreferences prefsPrivate = context.getSharedPreferences(
                    PREFS_PRIVATE, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            prefsPrivateEditor.putBoolean(KEY_IS_SHOW_TRANSLATION, isShowTranslation);
            prefsPrivateEditor.commit();
        }

    }
}
