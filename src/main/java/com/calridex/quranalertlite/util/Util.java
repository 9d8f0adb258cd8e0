/*
 * Util keeps app-wide static state and shared helpers for the app. The first getInstance call
 * stores the Context, which the other static methods then use. It also picks a storage root by
 * probing three locations for the marker file quranalert.txt. The chosen root is cached in
 * SELECTED_STORAGE, and the data-file methods build the path to data.srh from it. readData fills
 * the shared DATA list, which getValidIndex then steps through. The remaining helpers map
 * translation codes to display names, format dates, post the daily notification, schedule the
 * alarm and report version, signing and network state.
 */
package com.calridex.quranalertlite.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.calridex.quranalertlite.AlarmReceiver;
import com.calridex.quranalertlite.QuranAlertLite;
import com.calridex.quranalertlite.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

/*
 * Class Name:- Util.java
 * Purpose:- This class contains static final values and also some common methods
 * used by other classes
 */
public class Util {

	/**
	 * Set only in the constructor, so only the Context passed to the first getInstance call is
	 * kept; later calls with another Context do not replace it.
	 */
	private static Context context;

	/**
	 * Codes 1 to 20 each map to a string in getTranslationName; any other value shows the
	 * select_translation prompt instead.
	 */
	public static final int TRANS_NO_TRANS = 1;
	public static final int TRANS_SAHIH_INTER = 2;
	public static final int TRANS_SHAKIR = 3;
	public static final int TRANS_MOHSIN_KHAN = 4;
	public static final int TRANS_YUSUF_ALI = 5;
	public static final int TRANS_PTCKTHALL = 6;
	public static final int TRANS_NOTES = 7;
	public static final int TRANS_TRANSLITERATION = 8;
	public static final int TRANS_URDU = 9;
	public static final int TRANS_TAFSIR_ALJALAIN = 10;
	public static final int TRANS_DR_GHALI = 11;
	public static final int TRANS_FARSI = 12;
	public static final int TRANS_MALAY = 13;
	public static final int TRANS_INDONESIAN = 14;
	public static final int TRANS_FRENCH = 15;
	public static final int TRANS_GERMAN = 16;
	public static final int TRANS_ITALIAN = 17;
	public static final int TRANS_SPANISH = 18;
	public static final int TRANS_SWEDISH = 19;
	public static final int TRANS_TURKISH = 20;

	/**
	 * Both the constructor and getSelectedStorage try these storage codes in this order: bound,
	 * unbound, then custom.
	 */
	public static final int STORAGE_BOUND = 0;
	public static final int STORAGE_UNBOUND = 1;
	public static final int STORAGE_CUSTOM = 2;

	public static Context getContext() {
		return context;
	}

	public static boolean RELOAD_DATA = false;
	/**
	 * Replaced by readData only when the file has content; otherwise it keeps its earlier list, or
	 * stays null.
	 */
	public static ArrayList<String> DATA = null;
	public static int DATA_INDEX = 1;
	public static String ROOT_DIRECTORY = "Quran_Alert";
	/**
	 * -1 means no storage has been chosen yet; getSelectedStorage and the constructor replace it
	 * with a storage code.
	 */
	public static int SELECTED_STORAGE = -1;
	public static Hashtable<Integer, Integer> RESULTS = null;
	public static int SELECTED_RECITER = 1;
	public static int SELECTED_SURAH = 1;
	public static int SELECTED_TRANSLATION = TRANS_SHAKIR;
	public static int SELECTED_TRANSLATION2 = TRANS_URDU;

	// Make Util a singleton class
	private static Util instance = null;

	/**
	 * If no root already holds the marker, the first root that resolves to a path is chosen, and
	 * its directory and marker are created so that later runs find the same choice.
	 */
	private Util(Context ctx) {
		context = ctx;
		if (getSelectedStorage() == -1) {
			/* Set the storage preference */
			SELECTED_STORAGE = STORAGE_BOUND;
			// Bound storage is null when the app's external files dir is unavailable, and unbound
			// storage is null when external storage is not mounted. The custom branch always
			// builds a string, so the fallback ends there.
			String absolute_root = getRoot(SELECTED_STORAGE);
			if (absolute_root == null) {
				SELECTED_STORAGE = STORAGE_UNBOUND;
				absolute_root = getRoot(SELECTED_STORAGE);
				if (absolute_root == null) {
					SELECTED_STORAGE = STORAGE_CUSTOM;
					absolute_root = getRoot(SELECTED_STORAGE);
				}
			}
			if (absolute_root != null) {
				File f = new File(absolute_root);
				if (!f.exists()) {
					f.mkdirs();
				}
				// This empty marker file is what getSelectedStorage looks for when choosing
				// storage on later runs.
				f = new File(absolute_root + "quranalert.txt");
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				FileLogger.getInstance().info("Util", "Storage path not found");
				Log.e("Util", "Storage path not found");
			}
		}
	}

	/**
	 * Preferences are initialised on every call. The saved translation replaces the TRANS_SHAKIR
	 * default only when the instance is first created.
	 */
	public static Util getInstance(Context ctx) {
		PreferenceUtil.getInstance(ctx);
		if (instance == null) {
			instance = new Util(ctx);
			SELECTED_TRANSLATION = PreferenceUtil.getSelectedTranslation();
		}
		return instance;
	}

	/**
	 * The index is used directly as a zero-based array index, so an out-of-range value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getSurahName(int index) {
		String s = null;
		String[] surahs = context.getResources().getStringArray(R.array.surahs);
		if (surahs != null && surahs.length > 0) {
			s = surahs[index];
		}
		return s;
	}

	public static String getSelectedTranslationName() {
		return getTranslationName(SELECTED_TRANSLATION);
	}

	public static String getSelectedTranslation2Name() {
		return getTranslationName(SELECTED_TRANSLATION2);
	}

	/**
	 * Finds the keyword as a whole word, in any case, for the whole-word searches.
	 */
	public static Pattern wholeWord(String keyword) {
		// quote makes regex characters literal, and \b anchors both ends at word boundaries. For
		// example, "lord" matches "Lord," but not "lords".
		return Pattern.compile("\\b" + Pattern.quote(keyword) + "\\b", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	public static String getTranslationName(int translation) {
		String name = null;
		switch (translation) {
		case TRANS_NO_TRANS:
			name = context.getResources().getString(R.string.trans_no_trans);
			break;
		case Util.TRANS_SAHIH_INTER:
			name = context.getResources().getString(R.string.trans_sahih_inter);
			break;
		case Util.TRANS_SHAKIR:
			name = context.getResources().getString(R.string.trans_shakir);
			break;
		case Util.TRANS_MOHSIN_KHAN:
			name = context.getResources().getString(R.string.trans_mohsin_khan);
			break;
		case Util.TRANS_YUSUF_ALI:
			name = context.getResources().getString(R.string.trans_yusuf_ali);
			break;
		case Util.TRANS_PTCKTHALL:
			name = context.getResources().getString(R.string.trans_pickthall);
			break;
		case Util.TRANS_NOTES:
			name = context.getResources().getString(R.string.trans_notes);
			break;
		case Util.TRANS_TRANSLITERATION:
			name = context.getResources().getString(
					R.string.trans_transliteration);
			break;
		case Util.TRANS_URDU:
			name = context.getResources().getString(R.string.trans_urdu);
			break;
		case Util.TRANS_TAFSIR_ALJALAIN:
			name = context.getResources().getString(
					R.string.trans_tafsir_aljalain);
			break;
		case Util.TRANS_DR_GHALI:
			name = context.getResources().getString(R.string.trans_dr_ghali);
			break;
		case Util.TRANS_FARSI:
			name = context.getResources().getString(R.string.trans_farsi);
			break;
		case Util.TRANS_MALAY:
			name = context.getResources().getString(R.string.trans_malay);
			break;
		case Util.TRANS_INDONESIAN:
			name = context.getResources().getString(R.string.trans_indonesian);
			break;
		case Util.TRANS_FRENCH:
			name = context.getResources().getString(R.string.trans_french);
			break;
		case Util.TRANS_GERMAN:
			name = context.getResources().getString(R.string.trans_german);
			break;
		case Util.TRANS_ITALIAN:
			name = context.getResources().getString(R.string.trans_italian);
			break;
		case Util.TRANS_SPANISH:
			name = context.getResources().getString(R.string.trans_spanish);
			break;
		case Util.TRANS_SWEDISH:
			name = context.getResources().getString(R.string.trans_swedish);
			break;
		case Util.TRANS_TURKISH:
			name = context.getResources().getString(R.string.trans_turkish);
			break;
		default:
			name = context.getResources().getString(R.string.select_translation);
			break;
		}
		return name;
	}

	/**
	 * Returned paths end in a separator so callers can append file names directly. The result is
	 * null when context is unset, when the location is unavailable, or when the code is unknown,
	 * including -1.
	 */
	public static String getRoot(int storage) {
		String ret = null;
		if (context != null) {
			switch (storage) {
			case STORAGE_BOUND:
				if (context.getExternalFilesDir(null) != null) {
					ret = context.getExternalFilesDir(null) + File.separator
							+ ROOT_DIRECTORY + File.separator;
				}
				break;
			case STORAGE_UNBOUND:
				String extState = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(extState)) {
					ret = Environment.getExternalStorageDirectory()
							+ File.separator + ROOT_DIRECTORY + File.separator;
				}
				break;
			case STORAGE_CUSTOM:
				ret = PreferenceUtil.getCustomStoragePath() + ROOT_DIRECTORY
						+ File.separator;
				break;
			}
		}
		return ret;
	}

	/**
	 * Probing runs only while nothing is cached. The first root holding the marker wins and is
	 * kept for later calls. The method returns -1 when no root holds the marker.
	 */
	public static int getSelectedStorage() {
		String root = null;
		if (SELECTED_STORAGE == -1) {
			root = getRoot(STORAGE_BOUND);
			if (root != null) {
				File f = new File(root + "quranalert.txt");
				if (f.exists()) {
					SELECTED_STORAGE = STORAGE_BOUND;
				}
			}
		}
		if (SELECTED_STORAGE == -1) {
			root = getRoot(STORAGE_UNBOUND);
			if (root != null) {
				File f = new File(root + "quranalert.txt");
				if (f.exists()) {
					SELECTED_STORAGE = STORAGE_UNBOUND;
				}
			}
		}
		if (SELECTED_STORAGE == -1) {
			root = getRoot(STORAGE_CUSTOM);
			if (root != null) {
				File f = new File(root + "quranalert.txt");
				if (f.exists()) {
					SELECTED_STORAGE = STORAGE_CUSTOM;
				}
			}
		}
		return SELECTED_STORAGE;
	}

	/**
	 * Creates the directory if it is missing. When the selection is still -1, getRoot matches no
	 * case and this returns null.
	 */
	public static String getDataFilePath() {
		String filepath = getRoot(getSelectedStorage());
		if (filepath != null) {
			File f = new File(filepath);
			if (!f.exists()) {
				f.mkdirs();
			}
			FileLogger.getInstance().info("Util", "Data Path = " + filepath);
			Log.i("Util", "Data Path = " + filepath);
		} else {
			Log.e("Util", "Data Path is null " + filepath);
			FileLogger.getInstance().info("Util", "Data Path is null");
		}
		return filepath;
	}

	/**
	 * FileOutputStream without append replaces any existing data.srh, and getBytes uses the
	 * platform default charset. It returns true only after the write completes; null or empty
	 * input leaves the file untouched.
	 */
	public static boolean saveSearch(String s) {
		boolean ret = false;
		if (s != null && s.length() > 0) {
			File f = new File(getDataFilePath() + "data.srh");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				fos.write(s.getBytes());
				ret = true;
			} catch (Exception e) {
				Log.e("Util", e.getMessage());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {
						Log.e("Util", ex.getMessage());
					}
				}
			}
		} else {
			Log.e("Util", "No data to write in the file");
			FileLogger.getInstance().info("Util",
					"No data to write in the file");
		}
		return ret;
	}

	/**
	 * With bound true the text comes from the bundled asset, otherwise from the data directory.
	 * split drops trailing empty strings, so "a\nb\n" gives [a, b].
	 */
	public static ArrayList<String> readData(boolean bound) {
		String s = readFile(bound);
		String[] records = null;
		if (s != null && s.length() > 0) {
			DATA = new ArrayList<String>();
			records = s.split("\n");
			if (records != null && records.length > 0) {
				for (int i = 0; i < records.length; i++) {
					String d = records[i];
					DATA.add(d);
				}
			}
		}
		return DATA;
	}

	/**
	 * If opening fails, is stays null. readFile(InputStream) then hits a NullPointerException
	 * inside its inner catch, breaks out and returns an empty string.
	 */
	public static String readFile(boolean bound) {
		InputStream is = null;
		try {
			if (bound) {
				is = context.getResources().getAssets().open("data.srh");
			} else {
				is = new FileInputStream(getDataFilePath() + "data.srh");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return readFile(is);
	}

	/**
	 * A missing or unreadable file follows the same path: fis stays null and the result is an
	 * empty string.
	 */
	public static String readFile(File f) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return readFile(fis);
	}

	private static String readFile(InputStream is) {
		// The bytes are decoded once at the end, so a character split between two reads stays whole.
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		// Input is read in 4096-byte chunks, and only the count actually read is written to the
		// buffer.
		byte[] buf = new byte[4096];
		try {
			while (true) {
				try {
					int count = is.read(buf);
					if (count == -1) {
						break;
					}
					sb.write(buf, 0, count);
				} catch (Exception ex) {
					ex.printStackTrace();
					break;
				}
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// Decodes with the platform default charset.
		return sb.toString();
	}

	/**
	 * Advances through DATA and wraps to 0 after the last element; DATA must be non-null. With a
	 * size of 3, index 1 gives 2 and index 2 gives 0.
	 */
	public static int getValidIndex(int index) {
		int newIndex = index;
		if (index + 1 >= DATA.size()) {
			newIndex = 0;
		} else {
			newIndex = index + 1;
		}
		return newIndex;
	}

	/**
	 * month is zero-based, as in Calendar (0 is January), and the year stays the current one. For
	 * day 5 and month 0 the result is "05-Jan" in an English locale. Because Calendar is lenient,
	 * day 31 with month 1 resolves into early March.
	 */
	public static String getDate(int day, int month) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, day);
		c.set(Calendar.MONTH, month);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.US);
		String tmpDate = dateFormat.format(c.getTime());
		// Unlike the day pattern above, the month abbreviation uses the default locale.
		dateFormat = new SimpleDateFormat("MMM");
		tmpDate = tmpDate + "-" + dateFormat.format(c.getTime());
		return tmpDate;
	}

	public static void triggerNotification(int notificationID) {
		Calendar cal = Calendar.getInstance();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notif = new Notification(R.drawable.ic_launcher,
				"Quran Alert Lite", cal.getTimeInMillis());
		// FLAG_AUTO_CANCEL dismisses the notification when it is tapped. Reusing a notificationID
		// replaces the earlier notification.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		// This is who should be launched if the user selects our notification.
		Intent contentIntent = new Intent(context, QuranAlertLite.class);
		PendingIntent pi = PendingIntent.getActivity(context, 0, contentIntent,
				0);
		notif.setLatestEventInfo(context, "Quran Alert Lite",
				"Your daily Quran verse is here", pi);
		nm.notify(notificationID, notif);
	}

	/* Set the Alarm for Quran Alert Lite Schedule */
	public static void scheduleTransaction(Calendar c) {

		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
		String nextSchedule = df.format(c.getTime());
		// The formatted time is saved to preferences before the alarm is set.
		PreferenceUtil.saveScheduleTime(nextSchedule);

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.calridex.quranalertlite.action.SCHEDULE");
		AlarmManager alarmManager;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Every call uses the same request code 1192 and action, and FLAG_UPDATE_CURRENT reuses
		// the same PendingIntent. Setting it again replaces the previous alarm rather than adding
		// another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1192,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP is wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				pendingIntent);
	}

	/**
	 * Returns the version name of the package that holds class c. It is null when context is unset
	 * or the package is not found.
	 */
	public static String getVersionName(Class c) {
		String versionName = null;
		if (context != null) {
			PackageInfo pinfo;
			try {
				ComponentName comp = new ComponentName(context, c);
				pinfo = context.getPackageManager().getPackageInfo(
						comp.getPackageName(), 0);
				versionName = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return versionName;
	}

	/**
	 * The subject name of the standard Android debug signing certificate.
	 */
	private static final X500Principal DEBUG_DN = new X500Principal(
			"CN=Android Debug,O=Android,C=US");

	/**
	 * Returns true as soon as any signing certificate's subject equals DEBUG_DN. A lookup or
	 * certificate parsing failure leaves the result false.
	 */
	public static boolean isDebugMode() {
		boolean debuggable = false;
		Context ctx = Util.getContext();
		try {
			if (ctx != null) {
				PackageInfo pinfo = Util
						.getContext()
						.getPackageManager()
						.getPackageInfo(Util.getContext().getPackageName(),
								PackageManager.GET_SIGNATURES);
				Signature signatures[] = pinfo.signatures;
				for (int i = 0; i < signatures.length; i++) {
					CertificateFactory cf = CertificateFactory
							.getInstance("X.509");
					ByteArrayInputStream stream = new ByteArrayInputStream(
							signatures[i].toByteArray());
					X509Certificate cert = (X509Certificate) cf
							.generateCertificate(stream);
					debuggable = cert.getSubjectX500Principal()
							.equals(DEBUG_DN);
					if (debuggable) {
						break;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (CertificateException e) {
		}
		return debuggable;
	}

	/**
	 * Any non-null active network info counts as available; its connected state is not checked.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			return true;
		}
		return false;
	}
}
