/*
 * Lets the user pick font sizes for the script and the translation with two seek bars whose labels
 * follow the thumb as it moves. Both bars start from the stored sizes. Save writes both bar
 * positions back and sets Util.RELOAD_DATA so Home rebuilds its list on resume, while Cancel
 * closes without writing.
 */
package com.calridex.quranalertlite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

public class FontSettings extends BaseActivity {

    private Button btnSave;
    private Button btnCancel;
    private SeekBar prgScript;
    private SeekBar prgTranslation;
    private TextView txtTranslationFontValue;
    private TextView txtScritFontValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_settings);

        txtScritFontValue = (TextView) findViewById(R.id.txtScriptFontSizeValue);
        txtTranslationFontValue = (TextView) findViewById(R.id.txtTranslationFontSizeValue);
        prgScript = (SeekBar) findViewById(R.id.prgBarScriptFont);
        prgTranslation = (SeekBar) findViewById(R.id.prgBarTranslationFont);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        int scriptFont = PreferenceUtil.getScriptFontSize();
        int transFont = PreferenceUtil.getTranslationFontSize();

        txtScritFontValue.setText(scriptFont + "");
        txtTranslationFontValue.setText(transFont + "");

        // The change listeners are attached only after this, so these starting positions skip
        // onProgressChanged and the labels keep the stored numbers set above, even if a bar clamps
        // a value to its range.
        prgScript.setProgress(scriptFont);
        prgTranslation.setProgress(transFont);

        prgScript.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made in code update the label too.
                txtScritFontValue.setText(progress + "");

            }
        });

        prgTranslation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtTranslationFontValue.setText(progress + "");
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the bars' positions, not the label text, so the stored sizes are whatever
                // the thumbs show now.
                PreferenceUtil.saveScriptFontSize(prgScript.getProgress());
                PreferenceUtil.saveTranslationFontSize(prgTranslation.getProgress());
                finish();
                // Still runs after finish() because finish only marks the activity to close;
                // Home.onResume checks this flag.
                Util.RELOAD_DATA = true;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
