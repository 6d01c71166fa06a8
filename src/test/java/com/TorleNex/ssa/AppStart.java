package com.TorleNex.ssa;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TorleNex.ssa.utils.Constants;

import asmx.AndroidService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/*
 * The start: runs the app on the Android host here (Robolectric) as its users do. It starts the web service
 * stand-in on 127.0.0.1, leaves the settings as the app's sign-in would, opens the launcher activity that
 * the manifest names and prints what it shows. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static final String LOGIN_NAME = "admin";

    @Test
    public void start() throws Exception {
        AndroidService service = AndroidService.start(0);
        signIn(service);
        Activity activity = launch();
        waitLoaded();
        System.out.println("Screen: " + activity.getTitle());
        List<String> rows = rows(findList(activity.getWindow().getDecorView()));
        System.out.println(rows.isEmpty() ? "No rows yet" : "Rows:\n  " + String.join("\n  ", rows));
        service.stop();
    }

    /* the settings that the app's sign-in leaves */
    static void signIn(AndroidService service) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.PREF_USER_IP, "127.0.0.1:" + service.getPort())
                .putString(Constants.PREF_LOGIN_NAME, LOGIN_NAME)
                .putString(Constants.PREF_USER_NAME, "Administrator")
                .commit();
    }

    /* the launcher activity that the manifest names */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /* runs the main looper until the screen's progress dialog is gone */
    static void waitLoaded() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) return;
        } while (System.currentTimeMillis() < deadline);
    }

    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /* each row as its adapter shows it: the texts of its views */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            texts.add(texts(((ViewGroup) view).getChildAt(i)));
        }
        return String.join(" / ", texts);
    }
}
