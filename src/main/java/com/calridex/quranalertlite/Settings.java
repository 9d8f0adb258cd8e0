/*
 * Shows a list of three settings screens and opens the one tapped. A row's position indexes
 * SCREENS directly, so the names array and SCREENS have to stay in the same order and length.
 */
package com.calridex.quranalertlite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the settings screens and opens the one picked.
 */
public class Settings extends BaseListActivity {

    private static final Class<?>[] SCREENS = {FontSettings.class, NotificationSettings.class, LogFileActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third label is a fixed literal, not a string resource like the other two.
        String[] names = {getString(R.string.font_settings), getString(R.string.notif_settings), "Log File"};
        setListAdapter(new ArrayAdapter<String>(this, R.layout.setting_listitem, R.id.txtName, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // For example, position 2 opens LogFileActivity, and position 0 opens FontSettings.
        startActivity(new Intent(this, SCREENS[position]));
    }
}
