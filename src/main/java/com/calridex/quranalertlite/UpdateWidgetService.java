/*
 * Builds the home-screen widget's content each time the service is started, then stops the
 * service. First it loads the verse reference list into Util.DATA, seeding it with a default
 * keyword search when none is stored. It then walks that list from the stored start index to find
 * the entry for today's day of month and looks up that entry's Arabic text and translation. The
 * results go into a RemoteViews with toggle and refresh buttons, and which text views are visible
 * depends on the show-translation preference and the selected translation.
 */
package com.calridex.quranalertlite;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.TranslationUtil;
import com.calridex.quranalertlite.util.Util;

import java.util.Calendar;

public class UpdateWidgetService extends Service {
    private static final String LOG = "UpdateWidgetService";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG, "onStart");
        // The handler is installed before any data is read, so failures in the loading and lookup
        // steps below reach it.
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
        Util.getInstance(getApplicationContext());
        // An empty stored keyword means no search has been saved yet. The keyword and the data are
        // only loaded when saving the search read from the file succeeds; otherwise Util.DATA is
        // not reloaded here.
        if(PreferenceUtil.getKeyword().equals("")) {
            if(Util.saveSearch(Util.readFile(true))) {
                PreferenceUtil.saveKeyword("Faith");
                Util.readData(false);
            }
        }
        else {
            Util.readData(false);
        }
        String data = "";
        String translation = "";
        String date = "";
        String refer = "";

        // The day of month acts as a countdown: on the 3rd, the third entry that parses as a pair
        // is the one shown.
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        int month = today.get(Calendar.MONTH);

        TranslationUtil translationUtil = new TranslationUtil();
        String[] verse;
        String[] trans;
        String line = "";
        String[] values ;
        int index = PreferenceUtil.getStartIndex();
        int count = 0;
        // Each pass reads the entry at the index returned by Util.getValidIndex. Lines that are
        // empty or do not split into exactly two dash-separated parts leave day and count
        // unchanged. count ends equal to the starting day and is passed to Util.getDate.
        do{
            index = Util.getValidIndex(index);
            line = Util.DATA.get(index);
            if ((line != null && line.length() > 0)){
                values = line.split("-");
                if ((values != null && values.length == 2)){
                    day --;
                    count++;
                    if (day == 0){
                        // Stored numbers are 1-based. They are turned into 0-based indexes for the
                        // TranslationUtil arrays and back to 1-based for display; for example,
                        // "2-255" gives chapter 1 and verseNo 254, and the reference ends in
                        // "[2:255]".
                        int chapter = Integer.parseInt(values[0]) - 1;
                        int verseNo = Integer.parseInt(values[1]) - 1;

                        verse = translationUtil.getData(chapter);
                        trans = translationUtil.getTranslation(chapter);

                        data = verse[verseNo];
                        translation = trans[verseNo];

                        refer = Util.getSurahName(chapter) + "[" + (chapter + 1) + ":" + (verseNo + 1) + "]";
                        date = Util.getDate(count, month);
                    }
                }
            }

        } while(day > 0);

        RemoteViews widget = new RemoteViews(getPackageName(), R.layout.quran_alert_widget);
        ComponentName widgetComp = new ComponentName(getApplicationContext(), QuranAlertWidget.class);

        // From API 16 the size is set with explicit sp units. Older versions call the view's
        // setTextSize(float) through setFloat instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            widget.setTextViewTextSize(R.id.txtVerse, TypedValue.COMPLEX_UNIT_SP, 20);
            widget.setTextViewTextSize(R.id.txtTrans, TypedValue.COMPLEX_UNIT_SP, 15);
            widget.setTextViewTextSize(R.id.txtTrans2, TypedValue.COMPLEX_UNIT_SP, 15);
        }
        else{
            widget.setFloat(R.id.txtVerse, "setTextSize", 20);
            widget.setFloat(R.id.txtTrans, "setTextSize", 15);
            widget.setFloat(R.id.txtTrans2, "setTextSize", 15);
        }

        widget.setTextViewText(R.id.txtVerse, data);
        widget.setTextViewText(R.id.txtTrans, translation);
        // Both translation views get the same text, and the visibility block below shows at most
        // one of them.
        widget.setTextViewText(R.id.txtTrans2, translation);
        widget.setTextViewText(R.id.txtDate, date);
        widget.setTextViewText(R.id.txtRefer, refer);

        Intent intent1 = new Intent(getApplicationContext(), QuranAlertWidget.class);
        intent1.setAction(QuranAlertWidget.ACTION_WIDGET_TOGGLE);
        // Both PendingIntents use request code 0 but carry different actions, so they stay
        // distinct and each button broadcasts its own action to QuranAlertWidget.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getApplicationContext(), 0, intent1, 0);
        widget.setOnClickPendingIntent(R.id.btnToggle, pendingIntent1);

        intent1 = new Intent(getApplicationContext(), QuranAlertWidget.class);
        intent1.setAction(QuranAlertWidget.ACTION_WIDGET_REFRESH);
        pendingIntent1 = PendingIntent.getBroadcast(getApplicationContext(), 0, intent1, 0);
        widget.setOnClickPendingIntent(R.id.btnRefresh, pendingIntent1);

        // When the translation is shown, the verse view is hidden. Urdu, Farsi and Tafsir
        // al-Jalalayn use txtTrans2, and every other translation uses txtTrans.
        if(PreferenceUtil.isShowTranslation()) {
            widget.setViewVisibility(R.id.txtVerse, View.GONE);
            if(Util.SELECTED_TRANSLATION == Util.TRANS_URDU || Util.SELECTED_TRANSLATION == Util.TRANS_FARSI
                    || Util.SELECTED_TRANSLATION == Util.TRANS_TAFSIR_ALJALAIN) {
                widget.setViewVisibility(R.id.txtTrans, View.GONE);
                widget.setViewVisibility(R.id.txtTrans2, View.VISIBLE);
            }
            else {
                widget.setViewVisibility(R.id.txtTrans, View.VISIBLE);
                widget.setViewVisibility(R.id.txtTrans2, View.GONE);
            }
        }
        else{
            widget.setViewVisibility(R.id.txtTrans, View.GONE);
            widget.setViewVisibility(R.id.txtTrans2, View.GONE);
            widget.setViewVisibility(R.id.txtVerse, View.VISIBLE);
        }
        // Updating by component name applies the same views to every instance of QuranAlertWidget.
        // All work above runs synchronously, so the service can stop right after.
        manager.updateAppWidget(widgetComp, widget);
        stopSelf();
        return super.onStartCommand(intent, START_NOT_STICKY, startId);
    }
}
