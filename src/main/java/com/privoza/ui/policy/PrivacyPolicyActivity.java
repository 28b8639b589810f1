/*
 * Shows either the service agreement or the privacy policy, chosen by an int extra that the two
 * static starters set. onCreate builds the toolbar, gets the view model and injects it through a
 * subcomponent. It then subscribes to the title and content streams on the main thread, and only
 * after that calls init, so no emission is missed. AutoDispose ends the subscriptions with the
 * activity's lifecycle.
 */
package com.privoza.ui.policy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.privoza.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

public class PrivacyPolicyActivity extends DaggerAppCompatActivity {
    private static final String TAG = "PrivacyPolicyActivity";
    public static final String EXTRA_TYPE = PrivatePolicyViewModel.class.getName() + ".type";

    public static void startServiceAgreement(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(EXTRA_TYPE, PrivatePolicyViewModel.TYPE_SERVICE_AGREEMENT);
        context.startActivity(intent);
    }

    public static void startPrivatePolicy(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(EXTRA_TYPE, PrivatePolicyViewModel.TYPE_PRIVATE_POLICY);
        context.startActivity(intent);
    }

    @Inject
    PrivatePolicyComponent.Builder privatePolicyComponentBuilder;
    private PrivatePolicyViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_activity);
        setActionBar();
        initViewModel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setActionBar just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViewModel() {

        TextView contentView = findViewById(R.id.tv_content);

        // A missing extra falls back to the service agreement.
        int type = getIntent().getIntExtra(EXTRA_TYPE, PrivatePolicyViewModel.TYPE_SERVICE_AGREEMENT);

        viewModel = new ViewModelProvider(this).get(PrivatePolicyViewModel.class);
        // ViewModelProvider creates the view model, not Dagger, so this explicit inject is what
        // fills its policyEndpoint before init uses it.
        privatePolicyComponentBuilder.build().inject(viewModel);

        bind(viewModel.onTitle(), title -> getSupportActionBar().setTitle(title));
        bind(viewModel.onContent(), content -> contentView.setText(Html.fromHtml(content)));

        // Must come after both bind calls: the view model's streams do not replay, and init emits
        // the title at once.
        viewModel.init(type);
    }

    private <S> void bind(Flowable<S> flowable, Consumer<S> consumer){
        
        // Errors are logged and not rethrown; after an error the stream ends and the view keeps
        // what it last showed.
        flowable.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<S>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(consumer, this::logError);
    }

    private void logError(Throwable e){
        Log.e(TAG, e.getMessage(), e);
    }

    private void setActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar whose title the title binding later sets.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
}
