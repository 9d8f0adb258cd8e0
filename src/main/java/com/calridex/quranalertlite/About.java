/*
 * Shows the about layout with a version line built from Util.getVersionName, which is looked up
 * with this class.
 */
package com.calridex.quranalertlite;

import android.os.Bundle;
import android.widget.TextView;

import com.calridex.quranalertlite.util.Util;

/**
 * Shows the app's name and version.
 */
public class About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // The lookup has to come after setContentView, because findViewById searches the layout
        // that call sets.
        TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
        txtVersion.setText("Version " + Util.getVersionName(About.class));
    }
}
