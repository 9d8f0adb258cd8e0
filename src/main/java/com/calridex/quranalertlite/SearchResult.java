/*
 * Shows every verse containing a keyword, taken from the first and second selected translations,
 * as an expandable list grouped by surah. onCreate reads the keyword and flags from the launching
 * intent and starts SearchTask at once. Its background pass fills the surahs and verses arrays and
 * the found flag. onPostExecute then builds the adapter, writes a header with the record count,
 * translation and scope, and shows the empty view when nothing matched. The options menu expands
 * or collapses all groups once the adapter exists.
 */
package com.calridex.quranalertlite;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.quranalertlite.adapters.BookmarkExpandableListAdapter;
import com.calridex.quranalertlite.util.TranslationUtil;
import com.calridex.quranalertlite.util.Util;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SearchResult extends BaseExpandableListActivity implements View.OnClickListener
{
	private View emptyView = null;
	private TextView txtBookmarks = null;
	private TextView txtMessage = null;
	private ExpandableListView listView = null;
	private BookmarkExpandableListAdapter adapter;

	private String[] surahs;
	private String[][] verses;
	/**
	 * Set once any surah has a match and never cleared within this activity.
	 */
	private boolean found;

	private boolean isCurrentSurrah;
	private boolean isWholeWord;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks);

		listView = getExpandableListView();

		txtBookmarks = (TextView) findViewById(R.id.txtSubTitle);
		txtBookmarks.setText("Results");

		emptyView = findViewById(R.id.emptyView);
		emptyView.setVisibility(View.GONE);

		txtMessage = (TextView) findViewById(R.id.txtMessage);

		// RETRIEVE DATA FROM PREVIOUS ACTIVITY
		Intent intent = getIntent();

		// Missing extras leave the field defaults: both flags false and keyword null.
		if (intent.hasExtra("isCurrentSurah"))
		{
			isCurrentSurrah = intent.getBooleanExtra("isCurrentSurah", true);
		}

		if (intent.hasExtra("isWholeWord"))
		{
			isWholeWord = intent.getBooleanExtra("isWholeWord", true);
		}

		// Must be supplied when isWholeWord is true, because the match below quotes it into a
		// pattern.
		if (intent.hasExtra("keyword"))
		{
			keyword = intent.getStringExtra("keyword");
		}

		// The search starts before the action bar is set up; results arrive later in
		// onPostExecute.
		SearchTask searchTask = new SearchTask();
		searchTask.execute();

		// The action bar exists only from API 11, and the home button is enabled only above API
		// 13.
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
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_expandable, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.expandAll:
			expandAll();
			break;

		case R.id.collapseAll:
			collapseAll();
			break;
		}

		// True is returned for any item, handled or not.
		return true;
	}

	/**
	 * Expand All Items from Expandable List View
	 */
	private void expandAll()
	{
		// Until the search finishes the adapter is null and this does nothing.
		if (adapter != null)
		{
			int count = adapter.getGroupCount();
			for (int i = 0; i < count; i++)
			{
				listView.expandGroup(i);
			}
		}
	}

	/**
	 * Collapse All Items from Expandable List View
	 */
	private void collapseAll()
	{
		if (adapter != null)
		{
			int count = adapter.getGroupCount();
			for (int i = 0; i < count; i++)
			{
				listView.collapseGroup(i);
			}
		}
	}

	class SearchTask extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog mProgressDialog = null;

		// Default Constructor
		SearchTask()
		{

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// CREATE PROGRESS BAR WINDOW
			mProgressDialog = new ProgressDialog(SearchResult.this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setIcon(R.drawable.ic_launcher);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// STYLE_SPINNER/STYLE_HORIZONTAL
			mProgressDialog.setTitle("Searching ...");
			mProgressDialog.setMessage("Please wait while searching ...");
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					SearchTask.this.cancel(true);
				}
			});
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			TranslationUtil translationUtil = new TranslationUtil();
			// Fixed at 114 groups; entries for surahs with no match stay null.
			surahs = new String[114];
			verses = new String[114][];

			String[] tempSurahs = getResources().getStringArray(R.array.surahs);
			// The whole-word pattern depends on the keyword alone, so it is compiled once for all surahs.
			Pattern word = isWholeWord ? Util.wholeWord(keyword) : null;

			for (int i = 0; i < tempSurahs.length; i++)
			{
				// getSurahName
				surahs[i] = (i + 1) + " - " + Util.getSurahName(i);

				String[] translations = translationUtil.getTranslation(i);
				// A second translation is searched alongside the first; either result may be null
				// or empty.
				String[] translations2 = translationUtil.getTranslation2(i);

				// && binds tighter than ||, so a surah is searched when either translation has
				// verses for it.
				if (translations != null && translations.length > 0 || translations2 != null
						&& translations2.length > 0)
				{
					ArrayList<String> tempVerses = new ArrayList<String>();

					// With isWholeWord false no pattern exists and this branch is skipped, so
					// every verses entry stays null and the empty view is shown.
					if (isWholeWord)
					{
						// Search For Exact Word
						if (translations != null && translations.length > 0)
						{
							String translation;
							for (int j = 0; j < translations.length; j++)
							{
								translation = translations[j];

								if (translation != null && word.matcher(translation).find())
								{
									// First-translation matches come first, each tagged with that
									// translation's name; second-translation matches follow with
									// their own name, so a verse found in both appears twice.
									tempVerses.add((j + 1) + " - " + translation + " ("
											+ Util.getTranslationName(Util.SELECTED_TRANSLATION) + ")");
								}
							}
						}

						if (translations2 != null && translations2.length > 0)
						{
							String translation;
							for (int j = 0; j < translations2.length; j++)
							{
								translation = translations2[j];

								if (translation != null && word.matcher(translation).find())
								{
									tempVerses.add((j + 1) + " - " + translation + " ("
											+ Util.getTranslationName(Util.SELECTED_TRANSLATION2) + ")");
								}
							}
						}

						// A surah with translations but no match gets null.
						String[] children = null;
						if (tempVerses != null && tempVerses.size() > 0)
						{
							children = tempVerses.toArray(new String[tempVerses.size()]);
							found = true;
						}

						verses[i] = children;
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			if (surahs != null && surahs.length > 0)
			{
				// surahs is always a 114-entry array here, because cancelled runs never reach
				// onPostExecute, so the adapter is always built.
				adapter = new BookmarkExpandableListAdapter(SearchResult.this, surahs, verses);
				setListAdapter(adapter);

				// Appends to the current subtitle; a count of 1 or less reads 'record', otherwise
				// 'records'. isCurrentSurrah only picks the scope text, 'Surah' plus the name of
				// Util.SELECTED_SURAH or 'Whole Quran'.
				txtBookmarks.setText(txtBookmarks.getText()
						+ " ( "
						+ adapter.getTotalCount()
						+ (adapter.getTotalCount() > 1 ? " records" : " record")
						+ " )\nTranslation: "
						+ Util.getSelectedTranslationName()
						+ "\nSearched: "
						+ (isCurrentSurrah ? "Surah " + Util.getSurahName(Util.SELECTED_SURAH)
								: "Whole Quran"));
			}

			// Decided by found, not by the adapter count.
			if (!found)
			{
				String message = "No verses found for keyword <font color='#95341d'>'" + keyword
						 + "'</font> in translation <font color='#95341d'>" + Util.getSelectedTranslationName()
						 + "'</font>"
						 + "\nYou can change selected translation below.";

				txtMessage.setText(Html.fromHtml(message));
				emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyView.setVisibility(View.GONE);
			}

			// Shown whenever no translation is selected, whatever the search result.
			if (Util.SELECTED_TRANSLATION == Util.TRANS_NO_TRANS)
			{
				Toast.makeText(getApplicationContext(), "No translation selected, please select a translation.",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled()
		{
			// A cancelled run gets no adapter, header or empty view; only the dialog is dismissed.
			super.onCancelled();
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}
}
