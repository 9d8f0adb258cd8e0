package com.calridex.quranalertlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.calridex.quranalertlite.util.FileLogger;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * The host's part, for the start and the tests: what a phone gives the app and Robolectric does
 * not (mounted external storage, a signed package), a new process's static state, and the wait for
 * work that the app hands to a background thread.
 */
public final class Phone {

    /** A self-signed release certificate, "CN=Quran Alert Lite, O=Calridex, C=US". */
    private static final String CERTIFICATE = "MIIBjjCCATWgAwIBAgIIIVsCpLXrz0AwCgYIKoZIzj0EAwIwOzELMAkGA1UEBhMCVVMxETAPBgNVBAoTCENhbHJpZGV4MRkwFwYDVQQDExBRdXJhbiBBbGVydCBMaXRlMCAXDTI2MTIxNjEwMjA0MloYDzIxMjYxMTIyMTAyMDQyWjA7MQswCQYDVQQGEwJVUzERMA8GA1UEChMIQ2FscmlkZXgxGTAXBgNVBAMTEFF1cmFuIEFsZXJ0IExpdGUwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARE5cyZkU3vLyvNUhzGxym14BEh7g9/Ezz+V4o18dZcc/2Py+/pTY2Db5KUNizeaTnDtzD5jvpuukEUmJagp25ToyEwHzAdBgNVHQ4EFgQUNf19TRkBSyD+EdQhBq7RiknhRj0wCgYIKoZIzj0EAwIDRwAwRAIgDGJOlFHiZtRX6ZUGYJEKcKlibN3oix6+Fy0f9iclb1ECIDznOQzGztHvOAGngn2Jb5qhKz42yARB6AB5EgJ4saQG";

    private Phone() {
    }

    public static Application boot() throws Exception {
        reset(Util.class, "instance", null);
        reset(Util.class, "context", null);
        reset(PreferenceUtil.class, "instance", null);
        reset(PreferenceUtil.class, "context", null);
        reset(FileLogger.class, "instance", null);
        reset(FileLogger.class, "logFile", null);
        reset(GlobalExceptionHandler.class, "defaultHandler", null);
        reset(Util.class, "SELECTED_STORAGE", -1);
        reset(Util.class, "DATA", null);
        reset(Util.class, "RELOAD_DATA", false);
        reset(Util.class, "SELECTED_TRANSLATION", Util.TRANS_SHAKIR);
        reset(Util.class, "SELECTED_TRANSLATION2", Util.TRANS_URDU);

        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
        return app;
    }

    private static void reset(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper until the activity has started another one, which it returns. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Plays the system's part for the widget: carries out the service start that the app asked for. */
    static void runRequestedService() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(UpdateWidgetService.class, service).create().startCommand(0, 1);
        }
    }

    /** Places a widget on the home screen, as a launcher does, and returns its view. */
    static View placeWidget() {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = manager.createWidget(QuranAlertWidget.class, R.layout.quran_alert_widget);
        runRequestedService();
        return manager.getViewFor(id);
    }

    /** The text of the TextView with that id in the view. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A file of the npm package quran-json, which the build has installed. */
    public static JSONArray quranJson(String file) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get("node_modules/quran-json/dist", file)),
                StandardCharsets.UTF_8));
    }

    /** The "surah-verse" of each verse whose field in the quran-json file holds the keyword as a word, in any case. */
    static List<String> wholeWordMatches(String file, String field, String keyword) throws Exception {
        List<String> found = new ArrayList<>();
        Pattern word = Pattern.compile("\\b" + keyword + "\\b", Pattern.CASE_INSENSITIVE);
        JSONArray surahs = quranJson(file);
        for (int i = 0; i < surahs.length(); i++) {
            JSONArray verses = surahs.getJSONObject(i).getJSONArray("verses");
            for (int j = 0; j < verses.length(); j++) {
                if (word.matcher(verses.getJSONObject(j).getString(field)).find()) {
                    found.add((i + 1) + "-" + (j + 1));
                }
            }
        }
        return found;
    }

    /** Picks the item of Home's options menu and opens the screen that it starts. */
    static <T extends Activity> T openFromMenu(Home home, int item, Class<T> screen) {
        home.onOptionsItemSelected(new RoboMenuItem(item));
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Opens the launcher activity as a phone's launcher does and follows it to the Home it opens. */
    static Home startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Intent home = nextStarted(splash);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, home).setup();
        return controller.get();
    }
}
