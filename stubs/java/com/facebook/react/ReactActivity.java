/*
 * React Native stand-in (stubs/): React Native's bridge is native code that cannot load on this
 * JVM, so this plain replacement holds only the members the app calls.
 */
package com.facebook.react;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Starts the bridge and shows the root view. No JS engine runs here, so the root view only names
 * the JS component it would render.
 */
public abstract class ReactActivity extends AppCompatActivity {
    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        TextView rootView = new TextView(this);
        rootView.setText("React Native: " + getMainComponentName());
        setContentView(rootView);
    }
}
