package com.allenex;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allenex.camera.engineeringcamera.BaseAppCompatActivity;

/**
 * Shows the web page of the "url" extra (e.g. the form page AttachmentPreviewActivity opens) in a
 * WebView; links open inside it.
 */
public class WebNativeActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_native_activity);
        WebView web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }
}
