/*
 * Runs the app at a 411x891dp screen and reaches Home through Phone.startApp. It prints Home's two
 * subtitles and at most three verse rows, then draws Home's decor view into a PNG. It asserts
 * nothing, so it only fails when a step throws.
 */
package com.calridex.quranalertlite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (the README's start command, not part of the test suite):
 * opens the launcher activity, follows it to Home, prints what Home shows and writes its
 * screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.boot();
        Home home = Phone.startApp();
        System.out.println("Keyword:     " + Phone.text(home.getWindow().getDecorView(), R.id.txtSubTitle1));
        System.out.println("Translation: " + Phone.text(home.getWindow().getDecorView(), R.id.txtSubTitle2));
        ListView list = (ListView) home.findViewById(R.id.lstVerses);
        ListAdapter adapter = list.getAdapter();
        System.out.println("Rows:        " + adapter.getCount());
        // Math.min stops at the row count, so a list of fewer than three rows is never read past
        // its end. Passing null as convertView makes the adapter build a fresh row for each call.
        for (int i = 0; i < Math.min(3, adapter.getCount()); i++) {
            View row = adapter.getView(i, null, list);
            // The reference view holds a line break, which is turned into a space so that each row
            // prints its reference on one line.
            System.out.println(Phone.text(row, R.id.txtDate) + "  " + Phone.text(row, R.id.txtRefer).replace("\n", " ")
                    + "\n  " + Phone.text(row, R.id.txtVerse) + "\n  " + Phone.text(row, R.id.txtTrans));
        }

        View screen = home.getWindow().getDecorView();
        // Idling the main looper runs the work posted to it before the size of the decor view is
        // read. Bitmap.createBitmap throws on a width or height of zero.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // when target/ is missing. Try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:  target/home.png");
    }

}
