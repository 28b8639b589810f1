/*
 * Decides the start-up path. When no stored privacy consent is found, it signals the activity to
 * show the consent dialog; once consent exists or is given, it asks TemplateManager for a template
 * version check. Each outcome is pushed into its own PublishProcessor, which the activity sees
 * only as a Flowable and reacts to by navigating, toasting or finishing. Consent lives in
 * SharedPreferences named after this class, and the pending version check is held in a
 * CompositeDisposable that is disposed when the view model is cleared.
 */
package com.privoza.ui.splash;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.privoza.manager.template.TemplateManager;
import com.privoza.manager.template.TemplateUpdateInfo;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.PublishProcessor;

import javax.inject.Inject;

public class SplashViewModel extends AndroidViewModel {
    private static final String TAG = "SplashViewModel";

    public static final String PREF_KEY_PRIVACY_POLICY = "privacyPolicy";

    /**
     * Injected through SplashComponent after construction. init must not run before that, because
     * checkVersion dereferences this field.
     */
    @Inject
    TemplateManager templateManager;

    /**
     * PublishProcessors keep no history, so an item emitted while no subscriber is attached is
     * gone.
     */
    private PublishProcessor<String> toastMessage = PublishProcessor.create();

    private PublishProcessor<TemplateUpdateInfo> templateUpdateInfo = PublishProcessor.create();

    private PublishProcessor<Boolean> noTemplateUpdate = PublishProcessor.create();

    private PublishProcessor<Boolean> showPrivacyPolicy = PublishProcessor.create();

    private PublishProcessor<Boolean> rejectPrivacyPolicy = PublishProcessor.create();

    private PublishProcessor<Boolean> gotoPrivacyPolicy = PublishProcessor.create();

    private PublishProcessor<Boolean> gotoServiceAgreement = PublishProcessor.create();

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public SplashViewModel(@NonNull Application application) {
        super(application);
    }

    public void init() {
        if (checkPrivacyPolicy()) {
            checkVersion();
        } else {
            showPrivacyPolicy();
        }
    }

    /**
     * A missing key defaults to false, so a first launch reports no consent and the dialog is
     * shown.
     */
    private boolean checkPrivacyPolicy() {
        SharedPreferences splashSharedPreferences = getApplication().getApplicationContext()
                .getSharedPreferences(SplashViewModel.class.getName(), Context.MODE_PRIVATE);
        return splashSharedPreferences.getBoolean(PREF_KEY_PRIVACY_POLICY, false);
    }

    public void showPrivacyPolicy() {
        showPrivacyPolicy.onNext(true);
    }

    public void agreePrivacyPolicy() {
        getApplication().getApplicationContext()
                .getSharedPreferences(SplashViewModel.class.getName(), Context.MODE_PRIVATE)
                .edit().putBoolean(PREF_KEY_PRIVACY_POLICY, true).apply();
        checkVersion();
    }

    public void rejectPrivacyPolicy() {
        rejectPrivacyPolicy.onNext(true);
    }

    public void gotoServiceAgreement() {
        gotoServiceAgreement.onNext(true);
    }

    public void gotoPrivatePolicy() {
        gotoPrivacyPolicy.onNext(true);
    }

    private void checkVersion() {
        compositeDisposable.add(templateManager.checkVersion()
                .subscribe(info -> {
                    if (info.isNewer()) {
                        Log.i(TAG, "checkVersion: 监测到新的模版版本: " + info.getDateTag());
                        templateUpdateInfo.onNext(info);
                    } else {
                        Log.i(TAG, "checkVersion: 模版无需更新: " + info.getDateTag());
                        noTemplateUpdate.onNext(true);
                    }
                }, throwable -> {
                    Log.e(TAG, "checkVersion: 检查模版更新错误", throwable);
                    toastMessage.onNext("检测数据更新错误");
                    // The error case still emits on noTemplateUpdate, now with false, so the
                    // activity still moves on to MainActivity after the toast. The false value
                    // only marks that the check failed.
                    noTemplateUpdate.onNext(false);
                }));
    }

    public Flowable<Boolean> onGotoPrivacyPolicy() {
        return gotoPrivacyPolicy;
    }

    public Flowable<Boolean> onGotoServiceAgreement() {
        return gotoServiceAgreement;
    }

    public Flowable<Boolean> onShowPrivacyPolicy() {
        return showPrivacyPolicy;
    }

    public Flowable<Boolean> onRejectPrivacyPolicy() {
        return rejectPrivacyPolicy;
    }

    public Flowable<TemplateUpdateInfo> onTemplateUpdate() {
        return templateUpdateInfo;
    }

    public Flowable<Boolean> onNoTemplateUpdate() {
        return noTemplateUpdate;
    }

    public Flowable<String> onToastMessage() {
        return toastMessage;
    }

    @Override
    protected void onCleared() {
        // Cancels a version check that is still running, so its callbacks cannot push into
        // processors whose subscribers are gone.
        compositeDisposable.dispose();
    }
}
