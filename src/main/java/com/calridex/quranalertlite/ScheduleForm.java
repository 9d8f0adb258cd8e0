/*
 * Lets the user search the selected translation for a keyword and, when matches exist, schedules
 * them. search() starts SearchTask, whose background pass collects every matching verse per surah
 * both as display text and as 'surah-verse' lines. The lines go to Util.saveSearch; on success the
 * keyword is saved, data is re-read and a random start index is stored. onPostExecute then reports
 * the count and closes the form. The fields surahs, verses, adapter, keyword and isWholeWord are
 * shared between the UI thread and the task, and search() resets them before each run.
 */
package com.calridex.quranalertlite;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.quranalertlite.adapters.BookmarkExpandableListAdapter;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.TranslationUtil;
import com.calridex.quranalertlite.util.Util;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

public class ScheduleForm extends BaseActivity
{
	private EditText editKeyword;
	private Button btnSave;
	private Button btnTranslation;
	private TextView txtResult;
	private TextView txtHelp;

	/**
	 * Indexed by surah position; verses[i] holds the matched verse texts for surah i, or null when
	 * it has none.
	 */
	private String[] surahs;
	private String[][] verses;
	private BookmarkExpandableListAdapter adapter;

	private String keyword;
	private boolean isWholeWord;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule);

		editKeyword = (EditText) findViewById(R.id.txtKeyword);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnTranslation = (Button) findViewById(R.id.btnTranslation);
		txtResult = (TextView) findViewById(R.id.txtResultsCount);
		txtHelp = (TextView) findViewById(R.id.txtHelp);

		String message = "Enter a keyword below to searched in selected translation <font color='#95341d'>'"
				+ Util.getSelectedTranslationName()
				+ "'</font> and press <font color='#95341d'>'Search'</font> button.";

		txtHelp.setText(Html.fromHtml(message));

		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				search();
			}
		});

		btnTranslation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent trans = new Intent(ScheduleForm.this, Translations.class);
				startActivity(trans);
				// The old result line is cleared because it names the translation that was
				// selected before.
				txtResult.setText("");
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Rebuilt on every resume, so a translation chosen on the Translations screen opened by
		// btnTranslation shows on return.
		String message = "Enter a keyword below to searched in selected translation <font color='#95341d'>'"
				+ Util.getSelectedTranslationName()
				+ "'</font> and press <font color='#95341d'>'Search'</font> button.";

		txtHelp.setText(Html.fromHtml(message));
	}

	/**
	 * Call Search method in Back Ground Thread using AsyncTask
	 */
	private void search()
	{
		txtResult.setText("");
		adapter = null;
		// isWholeWord is only ever set true in this form, so the whole-word pattern in the task is
		// always built.
		isWholeWord = true;
		keyword = editKeyword.getText().toString();
		// A keyword of only spaces counts as empty and only raises the toast.
		if (keyword != null && keyword.trim().length() > 0)
		{
			SearchTask searchTask = new SearchTask();
			searchTask.execute();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please enter a keyword first", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Search Translation in Back Ground
	 * 
	 */
	class SearchTask extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog mProgressDialog = null;
		private String title = null;

		// Default Constructor
		SearchTask()
		{

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// CREATE PROGRESS BAR WINDOW
			mProgressDialog = new ProgressDialog(ScheduleForm.this);
			// Cancelling with Back cancels the task, which then runs onCancelled instead of
			// onPostExecute.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setIcon(R.drawable.ic_launcher);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// STYLE_SPINNER/STYLE_HORIZONTAL
			title = "Searching ...";
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage("Please wait ...");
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
			// Fresh arrays on each run keep results of a previous search out of this one; a surah
			// left untouched keeps a null entry.
			surahs = new String[114];
			verses = new String[114][];

			String[] tempSurahs = getResources().getStringArray(R.array.surahs);
			// The whole-word pattern depends on the keyword alone, so it is compiled once for all surahs.
			Pattern word = isWholeWord ? Util.wholeWord(keyword) : null;

			StringBuilder sb = new StringBuilder();
			
			for (int i = 0; i < tempSurahs.length; i++)
			{
				// getSurahName
				surahs[i] = (i + 1) + " - " + Util.getSurahName(i);

				// A null or empty result for a surah skips it, leaving verses[i] null.
				String[] translations = translationUtil.getTranslation(i);

				if (translations != null && translations.length > 0)
				{
					ArrayList<String> tempVerses = new ArrayList<String>();

					if (isWholeWord)
					{
						// Search For Exact Word
						if (translations != null && translations.length > 0)
						{
							String translation;
							for (int j = 0; j < translations.length; j++)
							{
								translation = translations[j];

								// Case-insensitive whole-word match, so a keyword does not match
								// inside longer words.
								if (translation != null && word.matcher(translation).find())
								{
									// Display text pairs the 1-based verse number with the text
									// and translation name; index 4 gives '5 - ...'.
									tempVerses.add((j + 1) + " - " + translation + " ("
											+ Util.getTranslationName(Util.SELECTED_TRANSLATION) + ")");

									// Schedule line for the same match, 1-based on both sides:
									// surah index 1 with verse index 254 gives '2-255'.
									sb.append((i + 1) + "-" + (j + 1)).append("\n");
								}
							}
						}

						String[] children = null;
						if (tempVerses != null && tempVerses.size() > 0)
						{
							children = tempVerses.toArray(new String[tempVerses.size()]);
						}

						verses[i] = children;
					}
				}
			}

			if (surahs != null && surahs.length > 0)
			{
				// The adapter is built even with no matches; its total count decides whether
				// anything is scheduled.
				adapter = new BookmarkExpandableListAdapter(ScheduleForm.this, surahs, verses);
				if (adapter != null && adapter.getTotalCount() > 0)
				{
					title = "Scheduling ...";
					
					// Only after a successful save, and unless Back has cancelled the search, are
					// the keyword stored, data re-read and a start index chosen.
					if (!isCancelled() && Util.saveSearch(sb.toString()))
					{
						//SAVE THE KEYWORD 
						PreferenceUtil.saveKeyword(keyword);

						// readData runs before DATA.size() is taken, so the index below is drawn
						// against whatever DATA holds after the save.
						Util.readData(false);

						//ALSO SUGGEST THE START INDEX
						if (Util.DATA != null && Util.DATA.size() > 0)
						{
							Random random = new Random();
							
							//SAVE THE INDEX
							PreferenceUtil.saveStartIndex(random.nextInt(Util.DATA.size()));
						}
					}
					else
					{
						// Nothing was scheduled, so onPostExecute does not report success.
						adapter = null;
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

			txtResult.setVisibility(View.VISIBLE);

			if (adapter != null && adapter.getTotalCount() > 0)
			{
				// Sets the same reload flag that Translations sets after a change of translation.
				Util.RELOAD_DATA = true;

				String message = "<font color='#95341d'>'" + adapter.getTotalCount() + "'</font>"
						+ (adapter.getTotalCount() > 1 ? " records" : " record") + " found for keyword "
						+ "<font color='#95341d'>'" + keyword + "'</font> in translation <font color='#95341d'>"
						+ Util.getSelectedTranslationName() + "'</font>.";
				txtResult.setText(Html.fromHtml(message));

				Toast.makeText(getApplicationContext(), Html.fromHtml(message), Toast.LENGTH_LONG).show();

				// On success the form closes; otherwise it stays open to show the hint below.
				finish();
			}
			else
			{
				// Reached both when nothing matched and when saveSearch returned false, since the
				// latter nulls the adapter.
				String message = "No verses found for keyword <font color='#95341d'>'" + keyword
						+ "'</font> in translation <font color='#95341d'>" + Util.getSelectedTranslationName()
						+ "'</font>"
						+ "<br/>You can change selected translation using 'Change Translation' button above and/or try again with another keyword.";

				txtResult.setText(Html.fromHtml(message));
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
			super.onCancelled();
			// Only the dialog is dismissed; fields already filled by the background pass keep
			// their values.
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}
}
