/*
 * Loads one policy text from PolicyEndpoint and publishes it, with a fixed title, through two
 * streams that do not replay. Type 1 or 2 picks the request, and any other type emits nothing at
 * all. Network subscriptions are collected together and disposed when the view model is cleared.
 */
package com.privoza.ui.policy;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.privoza.endpoint.PolicyEndpoint;
import com.privoza.endpoint.ResultCodeConverterHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.PublishProcessor;

import javax.inject.Inject;

public class PrivatePolicyViewModel extends ViewModel {

    private static final String TAG = "PrivatePolicyViewModel";

    public static final int TYPE_SERVICE_AGREEMENT = 1;

    public static final int TYPE_PRIVATE_POLICY = 2;

    @Inject
    PolicyEndpoint policyEndpoint;

    /**
     * A PublishProcessor passes on only values emitted after a subscriber attaches, so subscribers
     * must attach before init.
     */
    private PublishProcessor<String> content;

    private PublishProcessor<String> title;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public PrivatePolicyViewModel() {
        this.content = PublishProcessor.create();
        this.title = PublishProcessor.create();
    }

    void init(int type) {
        if (type == TYPE_SERVICE_AGREEMENT) {
            title.onNext("服务协议");
            // Each successful item pushes its agreement text to content; an error is only logged
            // and nothing reaches content, so the screen shows just the title.
            compositeDisposable.add(policyEndpoint.serviceAgreement()
                    .as(ResultCodeConverterHelper.flowableConverter())
                    .subscribe(item -> content.onNext(item.getServiceAgreement()),
                            t -> Log.e(TAG, "init: 获取服务协议失败", t)));
        } else if (type == TYPE_PRIVATE_POLICY) {
            title.onNext("隐私政策");
            compositeDisposable.add(policyEndpoint.privatePolicy()
                    .as(ResultCodeConverterHelper.flowableConverter())
                    .subscribe(item -> content.onNext(item.getPrivatePolicy()),
                            t -> Log.e(TAG, "init: 获取隐私政策失败", t)));
        }
    }

    public Flowable<String> onContent() {
        return content;
    }

    public Flowable<String> onTitle() {
        return title;
    }

    @Override
    protected void onCleared() {
        // Stops any request still running once the owner is gone for good.
        compositeDisposable.dispose();
    }
}
