/*
 * Main screen: a list of verses from VersesAdapter under two subtitles that show the stored
 * keyword and the selected translation name as coloured HTML, with a banner ad and a preloaded
 * interstitial. The options menu opens the schedule, translation, settings, about and feedback
 * screens. On return, onActivityResult refreshes the subtitles and reloads the adapter, and a
 * translation change also updates the widgets. A long press records the verse row so the context
 * menu can open its context or share it. Back shows the interstitial if loaded, and its close
 * listener finishes the activity.
 */
package com.calridex.quranalertlite;

import android.app.ActionBar;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calridex.quranalertlite.adapters.VersesAdapter;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

public class Home extends BaseActivity {

    private ListView listView;
    private VersesAdapter versesAdapter;
    /**
     * Row of the last long-pressed verse; written in onCreateContextMenu and read in
     * onContextItemSelected, and 0 until the first long press.
     */
    private int selectedVerse = 0;
    private TextView txtSubTitle1;
    private TextView txtSubTitle2;
    /**
     * Stays null if creating it throws, in which case back finishes at once.
     */
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        listView = (ListView) findViewById(R.id.lstVerses);
        versesAdapter = new VersesAdapter(getApplicationContext());
        listView.setAdapter(versesAdapter);
        registerForContextMenu(listView);

        txtSubTitle1 = (TextView) findViewById(R.id.txtSubTitle1);
        txtSubTitle2 = (TextView) findViewById(R.id.txtSubTitle2);
        // Quotes the keyword and wraps it in a font tag; onResume and onActivityResult rebuild the
        // same markup so the subtitles follow setting changes.
        String message = "<font color='#95341d'>" + "\'" + PreferenceUtil.getKeyword() + "\'</font>";
        txtSubTitle1.setText(Html.fromHtml(message));
        message = "<font color='#95341d'>" + "\'" + Util.getSelectedTranslationName() + "\'</font>";
        txtSubTitle2.setText(Html.fromHtml(message));

        // getActionBar exists from API 11, and the home button call is made only from API 14 up.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            ActionBar actionBar = getActionBar();

            if (android.os.Build.VERSION.SDK_INT > 13) {
                actionBar.setHomeButtonEnabled(true);
            }
            actionBar.setDisplayShowTitleEnabled(true);
        }

        if (Util.isDebugMode()) {
            Toast.makeText(getApplicationContext(), "Time " + PreferenceUtil.getScheduleTime(), Toast.LENGTH_LONG).show();
            Log.i("Home", "Time " + PreferenceUtil.getScheduleTime());
        }

        // Each ad step sits in its own try, so an ad failure is printed and the rest of onCreate
        // still runs.
        try {
            // Add admob
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView adView = (AdView) this.findViewById(R.id.adView);
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Create the interstitial.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // Set the AdListener.
            interstitial.setAdListener(new MyAdListner());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the adapter when another screen, such as FontSettings on Save, set the flag,
        // then restores the first visible row: if row 12 was on top it is selected again, while
        // row 0 needs nothing since a new adapter starts at the top.
        if (Util.RELOAD_DATA) {
            final int tempPosition = listView.getFirstVisiblePosition();
            versesAdapter = new VersesAdapter(getApplicationContext());
            listView.setAdapter(versesAdapter);
            Runnable action = new Runnable() {

                @Override
                public void run() {
                    if (tempPosition != 0)
                        listView.setSelection(tempPosition);
                }
            };

            // onResume runs on the UI thread, so runOnUiThread executes the selection right away.
            this.runOnUiThread(action);
        }
        String message = "<font color='#95341d'>" + "\'" + PreferenceUtil.getKeyword() + "\'</font>";
        txtSubTitle1.setText(Html.fromHtml(message));
        message = "<font color='#95341d'>" + "\'" + Util.getSelectedTranslationName() + "\'</font>";
        txtSubTitle2.setText(Html.fromHtml(message));
        if (versesAdapter != null)
            versesAdapter.notifyDataSetChanged();

        // Preloads the interstitial on each resume until it is loaded, so a later back press can
        // show it.
        if (interstitial != null) {
            if (!interstitial.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Request codes 3302 and 2 are the ones onActivityResult handles; settings and about
            // are started without a result.
            case R.id.schedule:
                Intent intent = new Intent(this, ScheduleForm.class);
                startActivityForResult(intent, 3302);
                break;
            case R.id.translation:
                Intent trans = new Intent(this, Translations.class);
                startActivityForResult(trans, 2);
                break;
            case R.id.settings:
                Intent settings = new Intent(this, Settings.class);
                startActivity(settings);
                break;
            case R.id.about:
                Intent about = new Intent(this, About.class);
                startActivity(about);
                break;
            case R.id.feedback:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@quranalert.example"});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback about Quran Alert Lite");
                sendIntent.setType("message/rfc822");
                startActivity(sendIntent);
                break;
        }
        // true is returned for every item, matched or not.
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the verse list gets menu entries; each entry's id is its index in context_menu, and
        // onContextItemSelected acts only on ids 0 and 1.
        if (v.getId() == listView.getId()) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            selectedVerse = info.position;
            menu.setHeaderTitle("Share Verse");
            String[] menuItems = getResources().getStringArray(R.array.context_menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String txtVerse = "";
        int menuItemIndex = item.getItemId();
        switch (menuItemIndex) {
            case 0:
                if (versesAdapter != null) {
                    Intent intent = new Intent(this, ShowContext.class);
                    String refer = versesAdapter.getReference(selectedVerse);
                    // Takes the text between the first [ and the first ] and splits it on a colon:
                    // a reference holding [2:255] gives surah 2, verse 255. A reference without
                    // both brackets, or with non-numeric parts, makes substring or parseInt throw.
                    String[] split = refer.substring(refer.indexOf("[") + 1, refer.indexOf("]")).split(":");
                    intent.putExtra("surah", Integer.parseInt(split[0]));
                    intent.putExtra("verse", Integer.parseInt(split[1]));
                    startActivity(intent);
                }
                break;
            case 1:
                if (versesAdapter != null) {
                    // The shared text is the translation, the reference, the translation name and
                    // a trailer, each on its own line.
                    txtVerse = versesAdapter.getTranslation(selectedVerse) + "\n";
                    txtVerse = txtVerse + versesAdapter.getReference(selectedVerse) + "\n";
                    txtVerse = txtVerse + Util.getSelectedTranslationName();
                    txtVerse = txtVerse + "\n\nVia Quran Alert";
                    share(txtVerse);
                }
                break;
        }
        return true;

    }

    /**
     * Sends plain text through a chooser titled with the share_translation string.
     */
    private void share(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Quran Alert by Example Apps");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent,
                this.getResources().getText(R.string.share_translation)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so both cases run whether the child screen was confirmed or
        // cancelled.
        switch (requestCode) {
            case 3302:
                // The adapter is reloaded and set on the list again so the list and subtitles
                // follow whatever the schedule screen stored.
                if (versesAdapter == null)
                    versesAdapter = new VersesAdapter(getApplicationContext());

                String message = "<font color='#95341d'>" + "\'" + PreferenceUtil.getKeyword() + "\'</font>";
                txtSubTitle1.setText(Html.fromHtml(message));
                message = "<font color='#95341d'>" + "\'" + Util.getSelectedTranslationName() + "\'</font>";
                txtSubTitle2.setText(Html.fromHtml(message));
                versesAdapter.reload();
                listView.setAdapter(versesAdapter);
                break;

            case 2:
                if (versesAdapter != null) {
                    // Persists the translation held in Util.SELECTED_TRANSLATION before reloading,
                    // then broadcasts ACTION_APPWIDGET_UPDATE with the ids of all QuranAlertWidget
                    // instances so they redraw. Nothing happens when the adapter is null.
                    PreferenceUtil.saveSelectedTranslation(Util.SELECTED_TRANSLATION);
                    versesAdapter.reload();
                    versesAdapter.notifyDataSetChanged();

                    Intent intent2 = new Intent(getApplicationContext(), QuranAlertWidget.class);
                    intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplicationContext())
                            .getAppWidgetIds(new ComponentName(getApplicationContext(), QuranAlertWidget.class)));
                    sendBroadcast(intent2);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * A loaded interstitial is shown and finishing waits for MyAdListner.onAdClosed; otherwise, or
     * when no interstitial exists, the activity finishes at once.
     */
    private void exit() {
        if (interstitial != null) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Ends Home once the interstitial shown on back is dismissed.
     */
    private class MyAdListner extends AdListener {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            finish();
        }
    }
}
