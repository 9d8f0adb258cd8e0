/*
 * Drives the home-screen widget by handing all work to UpdateWidgetService. The periodic update,
 * the widget's refresh broadcast and its toggle broadcast all end in callService. callService
 * collects the ids of every placed instance of this provider and starts the service with them and
 * a refresh flag. The toggle action first flips the show-translation preference, then asks for a
 * redraw with refresh set to false.
 */
package com.calridex.quranalertlite;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.calridex.quranalertlite.util.FileLogger;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

/**
 * Quran Alert Widget Provider
 */

public class QuranAlertWidget extends AppWidgetProvider
{
	/** Toggle Translation */
	public static String ACTION_WIDGET_TOGGLE = "com.calridex.quranalertlite.ACTION_WIDGET_TOGGLE";

	/** Refresh Verse */
	public static String ACTION_WIDGET_REFRESH = "com.calridex.quranalertlite.ACTION_WIDGET_REFRESH";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		FileLogger.getInstance().info("QuranAlertLiteWidget", "onUpdate");

		// The ids passed in are not forwarded; callService looks up every instance again, so all
		// placed widgets are updated together.
		callService(appWidgetManager, context, true);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);

		// Util is set up with this context before either branch, and before the toggle reads and
		// writes the preference through PreferenceUtil.
		Util.getInstance(context);

		if (intent.getAction().equals(ACTION_WIDGET_REFRESH))
		{
			callService(context, true);
		}
		else if (intent.getAction().equals(ACTION_WIDGET_TOGGLE))
		{
			// toggle the var
			PreferenceUtil.setIsShowTranslation(PreferenceUtil.isShowTranslation() ? false : true);
			// update display
			callService(context, false);
		}
	}

	private void callService(Context context, boolean refresh)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		callService(appWidgetManager, context, refresh);
	}

	private void callService(AppWidgetManager appWidgetManager, Context context, boolean refresh)
	{
		FileLogger.getInstance().info("QuranAlertLiteWidget", "callService");

		ComponentName thisWidget = new ComponentName(context, QuranAlertWidget.class);

		// This is an empty array when no instance is placed, and the service is still started with
		// it.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		FileLogger.getInstance().info("QuranAlertLiteWidget", "callService 1");

		Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		// refresh is true for onUpdate and the refresh action, and false for the toggle.
		intent.putExtra("refresh", refresh);

		FileLogger.getInstance().info("QuranAlertLiteWidget", "callService 2 refresh = " + refresh);

		context.startService(intent);
	}
}
