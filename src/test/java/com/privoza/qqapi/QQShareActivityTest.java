/*
 * Drives QQShareActivity under Robolectric through each outcome the test covers. With no matching
 * app installed, the activity toasts, returns RESULT_ERROR with the error text under
 * WXEntryActivity.EXTRA_ERROR_DESC, and finishes. Once the package manager knows a launcher
 * activity for the target package, it starts that activity for a result, carrying title, summary,
 * targetUrl and imageUrl extras. The answer it gets back, OK or cancelled, then finishes the
 * screen. share() builds a fresh activity each time, so each case sees the package manager state
 * set up before it.
 */
package com.privoza.qqapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.privoza.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QQShareActivityTest {

    /**
     * Builds the intent with the activity's own buildIntent and runs create, start and resume. It
     * then idles the main looper so work posted during setup, such as the toast or the started
     * activity, has happened before the caller asserts.
     */
    private static Activity share() {
        Intent intent = QQShareActivity.buildIntent(RuntimeEnvironment.getApplication(), "标题", "摘要",
                "https://www.liveapp.example/a", "https://www.liveapp.example/a.png");
        Activity activity = Robolectric.buildActivity(QQShareActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void linkGoesToQqAndItsAnswerEndsTheScreen() {
        Activity missing = share();
        assertEquals("onError: QQ未安装", ShadowToast.getTextOfLatestToast());
        assertEquals(QQShareActivity.RESULT_ERROR, shadowOf(missing).getResultCode());
        assertEquals("QQ未安装", shadowOf(missing).getResultIntent().getStringExtra(WXEntryActivity.EXTRA_ERROR_DESC));
        assertTrue(missing.isFinishing());

        // The target app is found only through a MAIN/LAUNCHER filter, so both the activity and
        // its filter are registered on the shadow package manager before the second share.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Launcher");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, launcher);
        Activity activity = share();
        IntentForResult toQq = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getComponent().getPackageName());
        assertEquals("标题", toQq.intent.getStringExtra("title"));
        assertEquals("摘要", toQq.intent.getStringExtra("summary"));
        assertEquals("https://www.liveapp.example/a", toQq.intent.getStringExtra("targetUrl"));
        assertEquals("https://www.liveapp.example/a.png", toQq.intent.getStringExtra("imageUrl"));

        // receiveResult delivers the result to the activity's onActivityResult with the intent it
        // started; idling afterwards lets the posted completion toast and finish run.
        shadowOf(activity).receiveResult(toQq.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("onComplete: {}", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A third fresh share checks that a cancelled answer also finishes the screen; no idle is
        // needed for that.
        Activity cancelled = share();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }
}
