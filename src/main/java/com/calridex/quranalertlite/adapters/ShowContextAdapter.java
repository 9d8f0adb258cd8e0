/*
 * Lists a window of up to ten consecutive verses of one chapter around a given verse. Each row
 * shows the Arabic text, the translation and a "[ n ]" verse number. The constructor converts the
 * 1-based chapter and verse to 0-based and calls reload, which copies the window out of
 * TranslationUtil's per-chapter arrays. getView renders each row. Callers set the selected and
 * highlighted positions through the setters, and getColor and setBackground use them to pick each
 * row's text color and background.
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

public class ShowContextAdapter extends BaseAdapter {
    private String[] data;
    private String[] translation;
    private String[] refers;
    private String[] dates;
    private LayoutInflater inflater = null;
    private int selected = -1;
    private int highlighted = -1;
    private Context context;
    private TranslationUtil translationUtil = null;
    private int surah;
    private int verse;

    public ShowContextAdapter(Context context, int chapter, int verse) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Both values are kept 0-based to index TranslationUtil's arrays directly.
        this.surah = chapter - 1;
        this.verse = verse - 1;
        translationUtil = new TranslationUtil();
        reload();
    }

    public void reload(){
        int start = 0;
        int end = 0;

        String[] trans = translationUtil.getTranslation(surah);
        String[] verses = translationUtil.getData(surah);

        // A null or empty translation array leaves the row arrays as they were, which before the
        // first successful load means a count of 0.
        if(trans != null && trans.length > 0) {
            // The window starts five verses before the target, clamped at 0, and runs ten rows or
            // up to the chapter's end. For index 19 (verse 20), start is 14 and end is 24, so
            // verses 15 to 24 are shown. For index 5 or less, start is 0, and in a 7-verse chapter
            // end is 7.
            start = (verse > 5) ? (verse - 5) : 0;
            end = ((start + 10) < trans.length) ? (start + 10) : trans.length;

            translation = new String[end - start];
            data = new String[end - start];
            refers = new String[end - start];

            int index = 0;
            for(int i = start; i < end; i++, index++) {
                translation[index] = trans[i];
                // The Arabic array is indexed with the translation's bounds, so it must be at
                // least as long as trans.
                data[index] = verses[i];
                // The reference is the 1-based verse number within the chapter.
                refers[index] = "[ " + (i + 1) + " ]";
            }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Typeface and font sizes are applied only when a row is first inflated. Recycled rows
        // keep the sizes read from the preferences at that time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.context_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txtVerse = (TextView) convertView.findViewById(R.id.txtVerse);
            viewHolder.txtRefer = (TextView) convertView.findViewById(R.id.txtRefer);
            viewHolder.txtTranslation = (TextView) convertView.findViewById(R.id.txtTrans);
            viewHolder.txtVerse.setTypeface(ArabicUtilities.getFace(context));
            viewHolder.txtVerse.setTextSize(PreferenceUtil.getScriptFontSize());
            viewHolder.txtTranslation.setTextSize(PreferenceUtil.getTranslationFontSize());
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
        viewHolder.txtRefer.setText(refers[position]);

        if(translation != null && translation.length > 0) {
            if (translation[position] != null) {
                viewHolder.txtTranslation.setVisibility(View.VISIBLE);
                // Same right-aligned set as the widget. Tafsir al-Jalalayn is also reshaped and rendered
                // as HTML below.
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
        private TextView txtTranslation;
        private TextView txtRefer;
    }
}
