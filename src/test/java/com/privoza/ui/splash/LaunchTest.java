/*
 * Walks the launch path under Robolectric against the server Backend.get() provides.
 * SplashActivity shows the consent dialog, and agreeing leads through TemplateUpdateActivity to
 * MainActivity loading the installed template's education.html. The dialog's two links open
 * PrivacyPolicyActivity with the matching type, and leaving finishes the splash. A failed template
 * version check still reaches MainActivity, after a toast. Each test starts with Page's statics
 * reset, and next() waits for and checks the next screen started.
 */
package com.privoza.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.reflect.TypeToken;
import com.privoza.Backend;
import com.privoza.R;
import com.privoza.bridge.Page;
import com.privoza.manager.template.TemplateManager;
import com.privoza.manager.template.TemplateUpdateInfo;
import com.privoza.ui.main.MainActivity;
import com.privoza.ui.policy.PrivacyPolicyActivity;
import com.privoza.ui.policy.PrivatePolicyViewModel;
import com.privoza.ui.template.TemplateUpdateActivity;
import com.sylatec.common.model.ResultCode;
import com.sylatec.common.util.JsonUtil;

import io.reactivex.Flowable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher flow against the stand-in server: consent, the policy screens, the template check
 * and update, up to the page MainActivity loads.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void backend() throws Exception {
        // Makes sure the server is running before any screen sends it a request.
        Backend.get();
        Page.resetStatics();
    }

    private static SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Idling lets the consent dialog, shown from posted work, be in place before the test
        // looks for it.
        Page.idle();
        return splash;
    }

    private static DialogFragment consent(SplashActivity splash) {
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(SplashViewModel.PREF_KEY_PRIVACY_POLICY);
    }

    /** Waits up to 10 s for the next screen started, skipping requests to the system. */
    static Intent next(Class<?> expected) {
        // A one-element array lets the polling lambda hand the intent back, since it cannot assign
        // a local.
        Intent[] intent = new Intent[1];
        Page.until(expected.getSimpleName(), 10, () -> {
            intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as requests to the system, are taken and skipped,
            // and polling goes on.
            return intent[0] != null && intent[0].getComponent() != null;
        });
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    @Test
    public void agreeUpdatesTemplateThenSecondLaunchGoesStraightToMain() {
        SplashActivity splash = launch();
        assertTrue(consent(splash).getDialog().isShowing());
        consent(splash).getView().findViewById(R.id.btn_finish).performClick();

        Intent update = next(TemplateUpdateActivity.class);
        // The splash finishes once it has started the update screen.
        assertTrue(splash.isFinishing());
        // The date tag from the update info names the folder the template is installed into.
        String tag = ((TemplateUpdateInfo) update.getSerializableExtra(TemplateUpdateActivity.EXTRA_TEMPLATE_UPDATE_INFO)).getDateTag();
        TemplateUpdateActivity updating = Robolectric.buildActivity(TemplateUpdateActivity.class, update).setup().get();
        Intent main = next(MainActivity.class);
        // The progress bar reads 100 once the update has led to MainActivity.
        assertEquals(100, ((ProgressBar) updating.findViewById(R.id.progress_bar)).getProgress());

        // The installed template lies under files/template/<tag>/dist_<tag>/education.html.
        File entry = new File(splash.getFilesDir(), "template/" + tag + "/dist_" + tag + "/education.html");
        assertTrue(entry.isFile());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("file://" + entry.getAbsolutePath(), shadowOf(Page.of(mainActivity).view).getLastLoadedUrl());

        // Consent is stored and the server's tag is installed.
        SplashActivity again = launch();
        // No consent dialog on a second launch, because consent was stored on the first.
        assertNull(consent(again));
        next(MainActivity.class);
    }

    @Test
    public void linksOpenThePolicyTextsAndLeaveCloses() {
        SplashActivity splash = launch();
        TextView text = consent(splash).getView().findViewById(R.id.textView2);
        Spanned spanned = (Spanned) text.getText();
        String[] links = {"《服务协议》", "《隐私政策》"};
        int[] types = {PrivatePolicyViewModel.TYPE_SERVICE_AGREEMENT, PrivatePolicyViewModel.TYPE_PRIVATE_POLICY};
        String[] contents = {"服务协议", "隐私政策"};
        for (int i = 0; i < links.length; i++) {
            // Taken one character into the link text, so the position lies inside the link's span
            // rather than on its edge.
            int at = spanned.toString().indexOf(links[i]) + 1;
            // Calls the span's onClick directly, in place of a touch on the text.
            spanned.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
            Intent intent = next(PrivacyPolicyActivity.class);
            assertEquals(types[i], intent.getIntExtra(PrivacyPolicyActivity.EXTRA_TYPE, 0));

            PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
            TextView content = policy.findViewById(R.id.tv_content);
            Page.until("the policy text", 10, () -> content.length() > 0);
            assertEquals(contents[i], content.getText().toString().trim());
        }

        consent(splash).getView().findViewById(R.id.btn_leave).performClick();
        Page.idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedVersionCheckToastsAndGoesToMain() {
        // One failure for each kind the check can meet: an unreachable server, and an answer
        // carrying code 500.
        List<Flowable<ResultCode<TemplateUpdateInfo>>> answers = Arrays.asList(
                Flowable.error(new ConnectException("unreachable")),
                Flowable.just(JsonUtil.gson.fromJson("{\"code\":500,\"msg\":\"busy\"}",
                        new TypeToken<ResultCode<TemplateUpdateInfo>>() {}.getType())));
        for (Flowable<ResultCode<TemplateUpdateInfo>> answer : answers) {
            // Clearing SplashViewModel's preferences drops stored consent, so each round shows the
            // dialog again.
            RuntimeEnvironment.getApplication().getSharedPreferences(SplashViewModel.class.getName(), Context.MODE_PRIVATE)
                    .edit().clear().commit();
            // Reset so the toast checked belongs to this round.
            ShadowToast.reset();
            SplashActivity splash = launch();
            String dir = splash.getCacheDir().getPath();
            // Replaced after launch but before the click, so the check the click starts uses this
            // answer, whatever terminal and version are asked for.
            new ViewModelProvider(splash).get(SplashViewModel.class).templateManager =
                    new TemplateManager(dir, dir, (terminal, version) -> answer, "1.0.30", null);
            consent(splash).getView().findViewById(R.id.btn_finish).performClick();
            next(MainActivity.class);
            assertEquals("检测数据更新错误", ShadowToast.getTextOfLatestToast());
        }
    }
}
