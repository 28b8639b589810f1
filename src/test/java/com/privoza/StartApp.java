package com.privoza;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privoza.stubserver.StubServer;
import com.privoza.ui.splash.SplashActivity;
import com.privoza.ui.splash.SplashViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host and the stand-in server as the
 * backend: the application (GxyApplication, from the manifest), then the launcher activity, and
 * prints what its first screen shows. With -Dstart.agree=true it then taps 同意 as a person would
 * and prints each screen the launcher flow opens. Run by the README's start command; surefire's
 * default test names leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().start(18080);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager()
                    .findFragmentByTag(SplashViewModel.PREF_KEY_PRIVACY_POLICY);
            System.out.println("== " + splash.getClass().getSimpleName() + " shows the consent dialog:");
            System.out.println(((TextView) dialog.getView().findViewById(R.id.textView2)).getText());
            System.out.println("[" + ((TextView) dialog.getView().findViewById(R.id.btn_finish)).getText()
                    + "] [" + ((TextView) dialog.getView().findViewById(R.id.btn_leave)).getText() + "]");
            if (Boolean.getBoolean("start.agree")) {
                dialog.getView().findViewById(R.id.btn_finish).performClick();
                follow(shadowOf(splash));
            }
        } finally {
            server.stop();
        }
    }

    /** Starts each activity the flow opens, as the system would, and prints it. */
    private static void follow(ShadowActivity from) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = from.getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("== asks the system: " + next.getAction());
            } else if (next != null) {
                Class<? extends android.app.Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(android.app.Activity.class);
                android.app.Activity activity = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("== " + type.getSimpleName());
                if (activity instanceof com.privoza.ui.main.MainActivity) {
                    System.out.println("   page: " + shadowOf(com.privoza.bridge.Page.of(activity).view).getLastLoadedUrl());
                }
                from = shadowOf(activity);
                i = 0;
            }
            Thread.sleep(20);
        }
    }
}
