package com.calridex.quranalertlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.calridex.quranalertlite.util.FileLogger;
import com.calridex.quranalertlite.util.PreferenceUtil;
import com.calridex.quranalertlite.util.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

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
        for (Class<?> c : new Class<?>[] {Util.class, PreferenceUtil.class, FileLogger.class}) {
            for (String name : new String[] {"instance", "context", "logFile"}) {
                reset(c, name, null);
            }
        }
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
        Field field;
        try {
            field = c.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return;
        }
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the activity has started another one, which it returns. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(activity + " started nothing");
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
