package com.jaldara.example;

import android.app.Activity;
import android.os.Bundle;

import com.jaldara.sdk.core.InnerController;

/**
 * A game's main Activity: it starts the SDK when it is created and stops it when it is destroyed.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InnerController.getInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is stopped before the framework's own teardown, the reverse of onCreate, where
        // it starts after super.onCreate.
        InnerController.getInstance().destroy(this);
        super.onDestroy();
    }
}
