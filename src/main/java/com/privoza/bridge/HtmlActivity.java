/*
 * Activity that shows a single BridgeViewFragment filling its content area, loads the URL from
 * EXTRA_URL, and passes each new intent on to that fragment.
 */
package com.privoza.bridge;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 用于在当前应用内显示html
 */
public class HtmlActivity extends AppCompatActivity implements BridgeViewFragment.NewIntentDispatcher {
    public static final String EXTRA_URL = HtmlActivity.class.getName() + ".url";

    private BridgeViewFragment bridgeViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // url is null when the extra is missing, and the fragment then loads nothing.
        String url = intent.getStringExtra(EXTRA_URL);

        // After recreation the fragment manager has already restored the fragment under the "web"
        // tag, so a new one is only added when none is found.
        bridgeViewFragment = (BridgeViewFragment) getSupportFragmentManager().findFragmentByTag("web");
        if (bridgeViewFragment == null) {
            bridgeViewFragment = BridgeViewFragment.newInstance(url);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, bridgeViewFragment, "web")
                    .commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bridgeViewFragment != null) {
            //BridgePluginRegistry将对该intent分发
            bridgeViewFragment.onNewIntent(intent);
        }
    }
}
