/*
 * Single checkbox screen for the notification preference that AlarmReceiver reads before posting
 * its notification; the box starts from the stored value.
 */
package com.calridex.quranalertlite;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.calridex.quranalertlite.util.PreferenceUtil;

public class NotificationSettings extends BaseActivity {

    private CheckedTextView checkedTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings);

        checkedTextView = (CheckedTextView) findViewById(R.id.chkTxtShow);

        if (PreferenceUtil.isShowNotification()) {
            checkedTextView.setChecked(true);
        } else {
            checkedTextView.setChecked(false);
        }

        checkedTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click handler does the toggling itself: each tap flips the check mark and
                // saves the new state at once, so there is no separate save step.
                if (checkedTextView.isChecked()) {
                    checkedTextView.setChecked(false);
                    PreferenceUtil.setIsShowNotification(false);
                } else {
                    checkedTextView.setChecked(true);
                    PreferenceUtil.setIsShowNotification(true);
                }
            }
        });

    }

}
