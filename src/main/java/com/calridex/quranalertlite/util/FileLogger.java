/*
 * Appends timestamped lines to a text log on external storage and keeps the file bounded. A lazily
 * created singleton resolves the file under a logs folder of the selected storage root and, when
 * it creates the file, writes a device header first. Each public write checks that storage is
 * mounted and makes sure the file exists. It then either appends one line or, once the file passes
 * 300 KB, rewrites it as a fresh header plus the newer half of the old text and the new line. The
 * file handle and the last header length are static state shared by all these steps.
 */
package com.calridex.quranalertlite.util;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileLogger {

	/**
	 * Static so every path shares one handle; it stays null until storage is mounted and the file
	 * is resolved, and verbose and info retry resolution while it is null.
	 */
	private static File logFile = null;
	private static FileLogger instance = null;
	/**
	 * Rotation threshold for verbose and info: 1024*300 = 307200 bytes.
	 */
	private static final int FILE_SIZE = 1024*300;
	/**
	 * Threshold for truncateOnSafeExit: 1024*50 = 51200 bytes.
	 */
	private static final int FILE_SIZE_TRUNC = 1024*50;
	/**
	 * Character length of the most recently built header; it is set only as a side effect of
	 * getDeviceInfo, so that must run before this is read.
	 */
	private static int headerLength;

	/**
	 * Creates the single logger on the first call; constructing it tries to create the log file at
	 * once.
	 */
	public static FileLogger getInstance()
	{
		if(instance == null)
		{
			instance = new FileLogger();
		}

		return instance;
	}

	private FileLogger()
	{
		createFileIfNeeded();
	}

	/**
	 * Returns true only when this call created the file with its header or found it already
	 * present, and false when storage is unmounted, the handle was already set, or resolution
	 * failed.
	 */
	private boolean createFileIfNeeded(){
		boolean success = false;

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			if(logFile == null){
				try
				{

					if(Util.getRoot(Util.SELECTED_STORAGE)!=null) {
						// The root string is joined directly to "logs", so the file lands in a
						// logs folder only if the root ends with a separator.
						logFile = new File(Util.getRoot(Util.SELECTED_STORAGE) + "logs" + File.separator + "logfile.txt");
						if(!logFile.exists())
						{
							// If the directory cannot be made, createLogFile throws below and the
							// handle is reset.
							File directory = new File(logFile.getParent());
							if (!directory.exists()) {
								directory.mkdirs();
							}

							try
							{
								createLogFile(logFile);
								success = true;
							}
							catch(Exception e)
							{
								e.printStackTrace();
								Log.e("FileLogger", "Unable to write log file = "+e.getMessage());
								// Reset so the next write tries creation again rather than holding
								// a file that does not exist.
								logFile = null;
							}
						}
						else
						{
							success = true;
						}
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	/**
	 * On an oversize file it rotates here, exactly as info does; otherwise it hands off to info,
	 * which repeats the mount and size checks before appending.
	 */
	public void verbose(String Tag, String logText) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			createFileIfNeeded();

			if(logFile!=null && logFile.length()>FILE_SIZE)
			{
				FileInputStream fileInputStream;
				byte[] buffer = new byte[(int) logFile.length()];
				try {
					fileInputStream = new FileInputStream(logFile);
					fileInputStream.read(buffer, 0, buffer.length);
					// Decoded with the platform default charset, so the substring index below
					// counts characters, which match bytes only for single-byte text.
					String content = new String(buffer);
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat sdfWithoutSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sdfWithoutSS.format(cal.getTime()).toString();
					fileInputStream.close();

					// Rewrite the file with a fresh header and only the newer part of the old content
					rewrite(getDeviceInfo() + "" + content.substring(headerLength + FILE_SIZE / 2) + "\r\n" + Tag + " ->   " + time + "   " + logText + "\r\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				info(Tag, logText);
			}
		}
	}

	/**
	 * Public entry for one log line; it does nothing unless external storage is mounted.
	 */
	public void info(String Tag, String logText) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			createFileIfNeeded();

			if(logFile!=null && logFile.length()>FILE_SIZE)
			{
				FileInputStream fileInputStream;
				byte[] buffer = new byte[(int) logFile.length()];
				try {
					fileInputStream = new FileInputStream(logFile);
					fileInputStream.read(buffer, 0, buffer.length);
					String content = new String(buffer);
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat sdfWithoutSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sdfWithoutSS.format(cal.getTime()).toString();
					fileInputStream.close();

					// getDeviceInfo runs first in this concatenation, so headerLength holds the
					// new header's length when the cut point is computed, and the old header is
					// skipped as if it had that length. Example: a 310000-character file with a
					// 900-character header is cut at 900 + 153600 = 154500, keeping 155500
					// characters plus the new line.
					rewrite(getDeviceInfo() + "" + content.substring(headerLength + FILE_SIZE / 2) + "\r\n" + Tag + " ->   " + time + "   " + logText + "\r\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				// Under the limit: append one timestamped line.
				info(Tag, logText, true);
			}

		}
	}

	/**
	 * Writes one line as "Tag ->   time   text" ending in CRLF; append false would replace the
	 * file, but the only caller shown passes true.
	 */
	private void info(String Tag, String logText, boolean append) {
		createFileIfNeeded();
		try
		{
			if(logFile!=null) {
				if(!logFile.exists())
				{
					// Recreates a file deleted after resolution; because logFile is already set,
					// no header is written in this case.
					logFile.createNewFile();
				}

				FileWriter outFile = new FileWriter(logFile, append);
				PrintWriter out = new PrintWriter(outFile);
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdfWithoutSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sdfWithoutSS.format(cal.getTime()).toString();

				out.print(Tag + " ->   " + time + "   " + logText + "\r\n");
				out.flush();
				out.close();
				outFile.close();
			}
			else
			{
				Log.e("FileLogger", "Logfile is null");
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the whole file with the text, which starts with the header.
	 */
	private static void rewrite(String text) throws IOException
	{
		FileWriter outFile = new FileWriter(logFile, false);
		outFile.write(text);
		outFile.close();
	}

	/**
	 * Writes the header once into a newly created, empty file.
	 */
	private static void createLogFile(File logFile) throws Exception
	{
		logFile.createNewFile();
		FileWriter outFile = new FileWriter(logFile, true);
		PrintWriter out = new PrintWriter(outFile);
		out.print(getDeviceInfo() + "\r\n");
		outFile.close();
		out.flush();
		out.close();
	}

	/**
	 * Builds the header from Build fields and stores its length in headerLength, so every call
	 * overwrites that field.
	 */
	private static String getDeviceInfo() {
		// Uses the locale's default date-time format, so the header length can differ between
		// calls.
		String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
		StringBuilder str = new StringBuilder();
		str.append("Log File").append("\r\n");
		str.append("Log started at: ").append(currentDateTimeString).append("\r\n");
		str.append("Hardware information: ").append("\r\n");
		str.append("OS Version: ").append(Build.VERSION.SDK_INT).append("\r\n");
		str.append("Board: ").append(Build.BOARD).append("\r\n");
		str.append("Boot Loader: ").append(Build.BOOTLOADER).append("\r\n");
		str.append("Brand: ").append(Build.BRAND).append("\r\n");
		str.append("CPU ABI: ").append(Build.CPU_ABI).append("\r\n");
		str.append("CPU_ABI2: ").append(Build.CPU_ABI2).append("\r\n");
		str.append("Device: ").append(Build.DEVICE).append("\r\n");
		str.append("Display: ").append(Build.DISPLAY).append("\r\n");
		str.append("Finger Print: ").append(Build.FINGERPRINT).append("\r\n");
		str.append("Hardware: ").append(Build.HARDWARE).append("\r\n");
		str.append("Host: ").append(Build.HOST).append("\r\n");
		str.append("ID: ").append(Build.ID).append("\r\n");
		str.append("Manufecturer: ").append(Build.MANUFACTURER).append("\r\n");
		str.append("Model: ").append(Build.MODEL).append("\r\n");
		str.append("Product: ").append(Build.PRODUCT).append("\r\n");
		str.append("Radio: ").append(Build.RADIO).append("\r\n");
		str.append("Tag: ").append(Build.TAGS).append("\r\n");
		str.append("Type: ").append(Build.TYPE).append("\r\n");
		str.append("-------------------------------------------------------").append("\r\n");

		headerLength = str.length();

		return str.toString();
	}


	/**
	 * Cuts the file to a fresh header plus about its last 50176 characters once it passes 51200
	 * bytes. It never resolves the file itself, so it acts only after an earlier write has set
	 * logFile.
	 */
	public void truncateOnSafeExit(String Tag, String logText)
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{

			try
			{
				if(logFile!=null && logFile.length()>FILE_SIZE_TRUNC)
				{
					byte[] buffer = new byte[(int) logFile.length()];
					FileInputStream fileInputStream = new FileInputStream(logFile);
					fileInputStream.read(buffer, 0, buffer.length);
					String content = new String(buffer);
					fileInputStream.close();
					String devInfo = getDeviceInfo();

					// 50176 is 1024*49. Example: a 60000-byte file with a 900-character header
					// gives 60000 - 900 - 50176 = 8924, so text from index 8924 on is kept; a
					// result of zero or less skips the rewrite.
					long realStartIndex = (logFile.length() - headerLength - 50176L);

					if(realStartIndex>0)
					{
						rewrite(devInfo + content.substring((int)realStartIndex));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
