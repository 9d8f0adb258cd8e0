/*
 * Backs a list of translation names read from two parallel resource arrays. getView and getItem
 * use the names array, and getItemId returns the integer at the same index of the ids array. A
 * click handler that gets the row id therefore receives the translation id, not the position.
 */
package com.calridex.quranalertlite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calridex.quranalertlite.R;

/**
 * Lists the translations by name. A row's id is its translation's id (Util.TRANS_*).
 */
public class TranslationsAdapter extends BaseAdapter {
    private String[] names;
    private int[] ids;
    private LayoutInflater inflater;

    /**
     * Both arrays are read once here and must line up index by index. getCount follows the names
     * array alone.
     */
    public TranslationsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        names = context.getResources().getStringArray(R.array.translations);
        ids = context.getResources().getIntArray(R.array.translations_ids);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return ids[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is. Only its name text is set again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.translation_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtName)).setText(names[position]);
        return convertView;
    }
}
