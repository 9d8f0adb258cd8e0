/*
 * Lists translations and, for accepted ids, makes the tapped one the current translation. It
 * stores the choice in Util and in preferences, asks every placed QuranAlertWidget to update, and
 * flags data for reload. Any other id opens a dialog offering an upgrade.
 */
package com.calridex.quranalertlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calridex.quranalertlite.adapters.TranslationsAdapter;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

public class Translations extends BaseListActivity
{
	private ListView listView;
	private TranslationsAdapter adapter;

	private final int DIALOG_YES_NO_MESSAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translation_list);

		listView = getListView();
		adapter = new TranslationsAdapter(getApplicationContext());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int transId = (int) adapter.getItemId(position);

				// Only ids 1, 3, 8 and 9 are accepted; every other row leads to the upgrade
				// dialog.
				if (transId == 1 || transId == 3 || transId == 9 || transId == 8)
				{
					Util.SELECTED_TRANSLATION = (int) adapter.getItemId(position);

					setResult(Activity.RESULT_OK);

					// finish() only schedules the close, so the saving and broadcast below still
					// run.
					finish();

					PreferenceUtil.saveSelectedTranslation(Util.SELECTED_TRANSLATION);

					// ACTION_APPWIDGET_UPDATE with the provider's ids makes the widget run
					// onUpdate, which starts its update service with refresh true.
					Intent intent = new Intent(getApplicationContext(), QuranAlertWidget.class);
					intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplicationContext())
							.getAppWidgetIds(new ComponentName(getApplicationContext(), QuranAlertWidget.class)));

					sendBroadcast(intent);
					
					Util.RELOAD_DATA = true;
					
					Log.i("Translations", "Selected Translation = " + Util.SELECTED_TRANSLATION);
				}
				else
				{
					// showDialog calls onCreateDialog with this id the first time, then reuses
					// that dialog until removeDialog drops it.
					showDialog(DIALOG_YES_NO_MESSAGE);
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case DIALOG_YES_NO_MESSAGE:
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_launcher)
							.setTitle(R.string.app_name)
								.setMessage(R.string.upgrade_to_pro_version)
									.setPositiveButton("Upgrade", new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int whichButton)
										{
										      // removeDialog, unlike dismiss, discards the managed
										      // dialog, so the next tap builds it afresh.
										      removeDialog(DIALOG_YES_NO_MESSAGE);

										      Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calridex.quranalert"));
										      startActivity(updateIntent);
										}
									})
										.setNegativeButton("Later", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												removeDialog(DIALOG_YES_NO_MESSAGE);
											}
										}).create();
				break;
		}

		return dialog;
	}
}
