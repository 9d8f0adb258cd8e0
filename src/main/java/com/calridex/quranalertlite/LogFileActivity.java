/*
 * Screen for sending the app's log file by email. Its privacy text has clickable links, and the
 * button attaches logs/logfile.txt under the selected storage root to an ACTION_SEND mail intent,
 * or shows a toast when the file is missing.
 */
package com.calridex.quranalertlite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.quranalertlite.util.FileLogger;
import com.calridex.quranalertlite.util.Util;

import java.io.File;

public class LogFileActivity extends BaseActivity {
    private Button btnSubmitLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logfile);

        btnSubmitLog = (Button) findViewById(R.id.btnSubmitLog);

        TextView txtPrivacy = (TextView) findViewById(R.id.txtPrivacy);
        // LinkMovementMethod lets links in the privacy text be tapped.
        txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        btnSubmitLog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // No separator is inserted after the root, so getRoot's result must end with
                    // one: a root of /data/x/ gives /data/x/logs/logfile.txt.
                    String logFileURL = Util.getRoot(
                            Util.SELECTED_STORAGE) + "logs" + File.separator + "logfile.txt";
                    File logFile = new File(logFileURL);
                    // A missing file only shows a toast; no intent is started.
                    if (logFile.exists()) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@quranalert.example"});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Log File For Quran Alert Lite");
                        // The log goes as a file URI in EXTRA_STREAM, with the rfc822 type so mail
                        // apps handle the send.
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));
                        sendIntent.setType("message/rfc822");
                        startActivity(sendIntent);
                    } else {
                        Toast.makeText(LogFileActivity.this, "Log file not found.", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Any failure, including having no app to handle the send, is logged and
                    // told to the user. The file log gets an entry only when the exception has a
                    // message.
                    e.printStackTrace();
                    Toast.makeText(LogFileActivity.this, "Unable to send log file.", Toast.LENGTH_LONG).show();
                    Log.e("LogFile", "log file getUserFolder problem");
                    if (e.getMessage() != null)
                        FileLogger.getInstance().info("LogFile", "log file getUserFolder problem " + e.getMessage());
                }

            }
        });

    }
}
