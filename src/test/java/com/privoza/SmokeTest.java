package com.privoza;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privoza.ui.splash.SplashActivity;
import com.privoza.ui.splash.SplashViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(SplashViewModel.PREF_KEY_PRIVACY_POLICY);
        System.out.println("DIALOG " + ((TextView) d.getView().findViewById(R.id.textView2)).getText());
        d.getView().findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
    }
}
