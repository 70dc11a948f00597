/*
 * Screen that shows the privacy policy page: it inflates the shared web layout, sets up the
 * WebView through AppUtils, then loads a fixed address.
 */
package com.draromex.essenti.web;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import com.draromex.essenti.R;

public final class PrivacyActivity extends AppCompatActivity {

    
    @Override
    public void onCreate( final Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);

        final WebView web = findViewById(R.id.web);
        AppUtils.configureWebView(this,web,false);
        // The page loads only when the layout contains a view with that id.
        if (web != null){
            web.loadUrl("https://docs.example/doc/privacy");
        }
    }

}
