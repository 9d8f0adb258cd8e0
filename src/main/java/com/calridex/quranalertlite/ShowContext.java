/*
 * Lists the verses around one verse through ShowContextAdapter, built from the surah and verse
 * numbers in the launching intent. The saved keyword and the selected translation are shown as
 * subtitles.
 */
package com.calridex.quranalertlite;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.quranalertlite.adapters.ShowContextAdapter;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

public class ShowContext extends BaseActivity
{
	private ListView listView;
	private ShowContextAdapter showContextAdapter;

	private int surah;
	private int verse;
	
	private TextView txtSubTitle1;
	private TextView txtSubTitle2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_in_context);

		listView = (ListView) findViewById(R.id.lstVerses);

		txtSubTitle1 = (TextView) findViewById(R.id.txtSubTitle1);
		txtSubTitle2 = (TextView) findViewById(R.id.txtSubTitle2);

		Intent intent = getIntent();

		// Both extras must be present; otherwise surah and verse stay 0, as they also do when a
		// value is missing.
		if (intent != null && intent.hasExtra("surah") && intent.hasExtra("verse"))
		{
			surah = intent.getIntExtra("surah", 0);
			verse = intent.getIntExtra("verse", 0);
		}

		// The adapter is built once here, so surah and verse are fixed for this activity's
		// lifetime.
		showContextAdapter = new ShowContextAdapter(getApplicationContext(), surah, verse);
		listView.setAdapter(showContextAdapter);

		if (Build.VERSION.SDK_INT >= 11)
		{
			ActionBar actionBar = getActionBar();

			if (Build.VERSION.SDK_INT > 13)
				actionBar.setHomeButtonEnabled(true);

			actionBar.setDisplayShowTitleEnabled(true);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Subtitles are set on every resume rather than in onCreate, so they follow keyword or
		// translation changes made elsewhere.
		String message = "<font color='#95341d'>'" + PreferenceUtil.getKeyword() + "'</font>";
		txtSubTitle1.setText(Html.fromHtml(message));

		message = "<font color='#95341d'>'" + Util.getSelectedTranslationName() + "'</font>";
		txtSubTitle2.setText(Html.fromHtml(message));
	}
}
