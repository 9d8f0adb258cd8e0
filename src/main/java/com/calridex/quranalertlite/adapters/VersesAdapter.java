/*
 * Lists one verse per day of the current month up to today, with today's verse in the first row.
 * reload walks Util.DATA from the stored start index and fills arrays sized to the day of month.
 * Each row holds the Arabic text, the translation, a reference with the chapter name and a date.
 * getView renders rows with reshaped Arabic HTML. Callers set the selected and highlighted
 * positions, and getColor and setBackground use them to pick each row's text color and background.
 */
package com.calridex.quranalertlite.adapters;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calridex.quranalertlite.R;
import com.calridex.quranalertlite.util.ArabicUtilities;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.TranslationUtil;
import com.calridex.quranalertlite.util.Util;

import java.util.Calendar;

public class VersesAdapter extends BaseAdapter {
    private String[] data;
    private String[] translation;
    private String[] refers;
    private String[] dates;
    private LayoutInflater inflater = null;
    private int selected = -1;
    private int highlighted = -1;
    private Context context;
    private TranslationUtil translationUtil = null;

    public VersesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        translationUtil = new TranslationUtil();
        reload();
    }

    public void reload(){
        int day = 0;
        int index = 0;
        int i = 1;
        int month = 0;
        // When Util.DATA is null or empty, the arrays are left untouched, but the reload flag is
        // still cleared below.
        if(Util.DATA != null && Util.DATA.size() > 0) {
            Calendar today = Calendar.getInstance();
            day = today.get(Calendar.DAY_OF_MONTH);
            month = today.get(Calendar.MONTH);

            // There is one row per day so far; on the 5th, five rows.
            translation = new String[day];
            data = new String[day];
            dates = new String[day];
            refers = new String[day];

            String[] verse;
            String[] trans;
            String line = "";
            String[] values;
            index = PreferenceUtil.getStartIndex();
            // Each pass reads the entry at the index returned by Util.getValidIndex. Only lines
            // that split into exactly two parts consume a day.
            do {
                index = Util.getValidIndex(index);
                line = Util.DATA.get(index);
                if ((line != null && line.length() > 0)) {
                    // Carriage returns and newlines are stripped first, so a line like "2-255\r\n"
                    // still parses into two numbers.
                    values = line.replaceAll("\r", "").replaceAll("\n", "").split("-");
                    if ((values != null && values.length == 2)) {
                        // Rows are filled back to front. On the 5th, the first valid entry lands
                        // at position 4 with date index 1, and the fifth valid entry lands at
                        // position 0 with date index 5.
                        day--;

                        // Stored numbers are 1-based. "2-255" gives chapter 1 and verseNo 254, and
                        // the reference shows "[2:255]" on its own line below the chapter name.
                        int chapter = Integer.parseInt(values[0]) - 1;
                        int verseNo = Integer.parseInt(values[1]) - 1;

                        verse = translationUtil.getData(chapter);
                        trans = translationUtil.getTranslation(chapter);

                        data[day] = verse[verseNo];
                        translation[day] = trans[verseNo];
                        refers[day] = Util.getSurahName(chapter) + "\n[" + (chapter + 1) + ":" + (verseNo + 1) + "]";
                        // i counts the entries placed so far and is passed with the current month
                        // to Util.getDate.
                        dates[day] = Util.getDate(i++, month);
                    }
                }

            }
            while (day > 0);
        }
        // The shared reload flag is cleared after every reload, even when nothing was loaded.
        Util.RELOAD_DATA = false;
    }

    public String getTranslation(int position){
        return translation != null && translation.length > 0 ? translation[position] : "";
    }

    public String getReference(int position){
        // refers is filled in the same loop as translation, so checking translation also guards
        // refers.
        return translation != null && translation.length > 0 ? refers[position] : "";
    }

    @Override
    public int getCount() {
        return data != null ? data.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null && position < data.length ? data[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so ids change whenever reload shifts the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Typeface and font sizes are applied only when a row is first inflated. Recycled rows
        // keep the sizes read from the preferences at that time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.verses_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txtVerse = (TextView) convertView.findViewById(R.id.txtVerse);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            viewHolder.txtRefer = (TextView) convertView.findViewById(R.id.txtRefer);
            viewHolder.txtTranslation = (TextView) convertView.findViewById(R.id.txtTrans);
            viewHolder.txtVerse.setTypeface(ArabicUtilities.getFace(context));
            viewHolder.txtVerse.setTextSize(PreferenceUtil.getScriptFontSize());
            viewHolder.txtTranslation.setTextSize(PreferenceUtil.getTranslationFontSize());
            viewHolder.txtDate.setTypeface(ArabicUtilities.getFace(context));
            viewHolder.txtRefer.setTypeface(ArabicUtilities.getFace(context));
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The verse is reshaped for Arabic display and then parsed as HTML. It gets a leading
        // non-breaking space and a trailing short Arabic text colored with this row's getColor
        // value.
        String str = ArabicUtilities.reshapeSentence("&nbsp;" + data[position] + "<font color='" + getColor(position) + "'> الم </font>");
        viewHolder.txtVerse.setText(Html.fromHtml(str));
        viewHolder.txtDate.setText(dates[position]);
        viewHolder.txtRefer.setText(refers[position]);

        if(translation != null && translation.length > 0) {
            if (translation[position] != null) {
                viewHolder.txtTranslation.setVisibility(View.VISIBLE);
                // These selections are right-aligned, and Tafsir al-Jalalayn is also reshaped and
                // rendered as HTML.
                if(Util.SELECTED_TRANSLATION == Util.TRANS_URDU || Util.SELECTED_TRANSLATION == Util.TRANS_FARSI
                        || Util.SELECTED_TRANSLATION == Util.TRANS_TAFSIR_ALJALAIN) {
                    viewHolder.txtTranslation.setGravity(Gravity.RIGHT);
                }
                else {
                    viewHolder.txtTranslation.setGravity(Gravity.LEFT);
                }
                if(Util.SELECTED_TRANSLATION == Util.TRANS_TAFSIR_ALJALAIN) {
                    // Tafsir text gets the same reshaping and trailing colored text as the verse
                    // line.
                    str = ArabicUtilities.reshapeSentence("&nbsp;" + translation[position] + "<font color='" + getColor(position) + "'> الم </font>");
                    viewHolder.txtTranslation.setText(Html.fromHtml(str));
                }
                else {
                    viewHolder.txtTranslation.setText(translation[position]);
                }
            } else {
                viewHolder.txtTranslation.setVisibility(View.GONE);
            }
        } else {
            viewHolder.txtTranslation.setVisibility(View.GONE);
        }
        // The background is set on every bind because recycled views may carry another position's
        // state.
        setBackground(convertView, position);
        return convertView;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setHighlighted(int highlighted) {
        this.highlighted = highlighted;
    }

    public int getHighlighted() {
        return highlighted;
    }

    /**
     * selected takes precedence over highlighted, and only the default color differs between even
     * and odd rows. The ARGB int is written in hex with its first two digits, the alpha, dropped:
     * 0xFF123456 gives "#123456".
     */
    public String getColor(int position) {
        int color;
        if (position % 2 == 0) {
            if (position == selected) {
                color = context.getResources().getColor(R.color.black_and_white_verse_selected);
            }
            else if(position == highlighted) {
                color = context.getResources().getColor(R.color.black_and_white_verse_highlighted);
            }
            else {
                color = context.getResources().getColor(R.color.black_and_white_chapters_list_background);
            }
        } else {
            if (position == selected) {
                color = context.getResources().getColor(R.color.black_and_white_verse_selected);
            }
            else if(position == highlighted) {
                color = context.getResources().getColor(R.color.black_and_white_verse_highlighted);
            }
            else {
                color = context.getResources().getColor(R.color.black_and_white_verse_list_background);
            }
        }
        return "#" + Integer.toHexString(color).substring(2);
    }

    /**
     * Uses the same precedence and even/odd split as getColor, so the background matches the color
     * of the trailing text.
     */
    private void setBackground(View convertView, int position) {
        if (position % 2 == 0) {
            if (position == selected) {
                convertView.setBackgroundResource(R.drawable.selector_black_and_white_selected);
            }
            else if(position == highlighted) {
                convertView.setBackgroundResource(R.drawable.selector_black_and_white_highlighted);
            }
            else {
                convertView.setBackgroundResource(R.drawable.selector_black_and_white_verse_background);
            }
        } else {
            if (position == selected) {
                convertView.setBackgroundResource(R.drawable.selector_black_and_white_selected);
            }
            else if(position == highlighted) {
                convertView.setBackgroundResource(R.drawable.selector_black_and_white_highlighted);
            }
            else {
                convertView.setBackgroundResource(R.drawable.selector_black_and_white_verse_background_alternative);
            }
        }
    }

    /**
     * Caches the row's text views in the view tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView txtVerse;
        private TextView txtDate;
        private TextView txtTranslation;
        private TextView txtRefer;
    }
}
