/*
 * Shows a progress screen while TemplateManager applies the update described by a
 * TemplateUpdateInfo extra. It then moves on to MainActivity whether the update completes or
 * fails. start is the entry point used by the splash screen. It carries the update info and the
 * original launch Uri, which gotoMainActivity forwards so that data survives the detour.
 */
package com.privoza.ui.template;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.sylatec.common.util.SystemUIUtil;
import com.privoza.R;
import com.privoza.databinding.TemplateActivityUpdateBinding;
import com.privoza.manager.template.TemplateManager;
import com.privoza.manager.template.TemplateUpdateInfo;
import com.privoza.ui.main.MainActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public class TemplateUpdateActivity extends DaggerAppCompatActivity {
    private static final String TAG = "TemplateUpdateActivity";

    public static final String EXTRA_TEMPLATE_UPDATE_INFO
            = TemplateUpdateActivity.class.getName() + ".template_update_info";

    /**
     * splashData may be null, and the data is set only when it is present. updateInfo travels as a
     * Serializable extra and is read back with getSerializableExtra.
     */
    public static void start(Context context, TemplateUpdateInfo updateInfo, Uri splashData) {
        Intent intent = new Intent(context, TemplateUpdateActivity.class);
        if (splashData != null) {
            intent.setData(splashData);
        }
        intent.putExtra(EXTRA_TEMPLATE_UPDATE_INFO, updateInfo);
        context.startActivity(intent);
    }

    @Inject
    TemplateManager templateManager;

    TemplateActivityUpdateBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // templateManager is injected inside the base onCreate, so this call must come before the
        // update call below.
        super.onCreate(savedInstanceState);
        SystemUIUtil.requestFullscreen(this);
        binding = DataBindingUtil.setContentView(this, R.layout.template_activity_update);
        TemplateUpdateInfo updateInfo = (TemplateUpdateInfo) getIntent().getSerializableExtra(EXTRA_TEMPLATE_UPDATE_INFO);
        // The subscription is tied to this activity's lifecycle. If the activity is destroyed
        // first, the subscription is disposed and none of the callbacks, including navigation,
        // run.
        templateManager.update(updateInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(status -> {
                    binding.setProgress(status.getPercent());
                }, throwable -> {
                    Log.e(TAG, "onCreate: 模版更新失败, 放弃更新", throwable);
                    Toast.makeText(this, "数据更新失败", Toast.LENGTH_SHORT).show();
                    // A failed update is not retried; the user continues to MainActivity after a
                    // toast.
                    gotoMainActivity();
                }, () -> {
                    Log.i(TAG, "onCreate: 模版更新完成");
                    gotoMainActivity();
                });
    }

    private void gotoMainActivity() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        if (getIntent().getData() != null) {
            mainActivityIntent.setData(getIntent().getData());
        }
        startActivity(mainActivityIntent);
        finish();
    }
}
