/*
 * Launch screen that reads the stored privacy consent through SplashViewModel and then routes the
 * user: it shows the consent dialog, opens the policy or agreement pages, closes on rejection, or
 * moves to the template update screen or MainActivity once the version check answers. Every view
 * model output is a Flowable bound on the main thread and disposed with this activity's lifecycle.
 * The launch Intent's data Uri is passed along to whichever screen comes next.
 */
package com.privoza.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.sylatec.common.util.SystemUIUtil;
import com.privoza.manager.template.TemplateUpdateInfo;
import com.privoza.ui.main.MainActivity;
import com.privoza.ui.policy.PrivacyPolicyActivity;
import com.privoza.ui.policy.PrivacyPolicyDialog;
import com.privoza.ui.template.TemplateUpdateActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

public class SplashActivity extends DaggerAppCompatActivity {

    private static final String TAG = "SplashActivity";

    private SplashViewModel viewModel;

    @Inject
    SplashComponent.Builder splashComponentBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because the Dagger base class injects splashComponentBuilder here and
        // initViewModel reads it.
        super.onCreate(savedInstanceState);
        SystemUIUtil.requestStickyImmersiveFullscreen(this);
        initViewModel();
    }

    private void initViewModel() {
        // The provider returns the same SplashViewModel when the activity is recreated, so
        // injection and binding run again on that retained instance.
        viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        splashComponentBuilder.build().inject(viewModel);
        bind(viewModel.onTemplateUpdate(), this::gotoTemplateUpdateActivity);
        bind(viewModel.onNoTemplateUpdate(), b -> gotoMainActivity());
        bind(viewModel.onToastMessage(), this::toast);
        bind(viewModel.onShowPrivacyPolicy(), this::showPrivacyPolicyDialog);
        bind(viewModel.onRejectPrivacyPolicy(), b -> finish());
        bind(viewModel.onGotoPrivacyPolicy(), b -> PrivacyPolicyActivity.startPrivatePolicy(this));
        bind(viewModel.onGotoServiceAgreement(), b -> PrivacyPolicyActivity.startServiceAgreement(this));
        // Called only after every bind, because the processors drop items that have no subscriber,
        // so an event emitted by init before binding would be lost.
        viewModel.init();
    }

    private void showPrivacyPolicyDialog(boolean b) {
        new PrivacyPolicyDialog().show(getSupportFragmentManager(), SplashViewModel.PREF_KEY_PRIVACY_POLICY);
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Errors go to logError instead of RxJava's global handler, and AutoDispose ends the
     * subscription at onDestroy.
     */
    private <S> void bind(Flowable<S> flowable, Consumer<S> consumer) {
        flowable.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(consumer, this::logError);
    }

    private void logError(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    private void gotoMainActivity() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        if (getIntent().getData() != null) {
            mainActivityIntent.setData(getIntent().getData());
        }
        startActivity(mainActivityIntent);
        finish();
    }

    private void gotoTemplateUpdateActivity(TemplateUpdateInfo updateInfo) {
        TemplateUpdateActivity.start(this, updateInfo, getIntent().getData());
        finish();
    }
}
