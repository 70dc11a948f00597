/*
 * Decides at launch whether to open MainActivity straight away or first ask for privacy consent. A
 * stored "agree" flag in the private "sp_data" preferences skips the dialog; otherwise
 * PrivacyDialog's listener either opens MainActivity or closes the app. This class only reads the
 * flag.
 */
package com.draromex.essenti.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.traffic.dialog.PrivacyDialog;
import app.util.AppUtils;

public final class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the consent check, so the application is initialised on both paths.
        AppUtils.initApplication(getApplication());
        final SharedPreferences sharedPreferences = getSharedPreferences("sp_data", Context.MODE_PRIVATE);
        // Defaults to false, so a first launch always shows the dialog.
        if (sharedPreferences.getBoolean("agree", false)) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            // Finishing removes the splash from the back stack, so back from MainActivity does not
            // return here.
            finish();
        } else {
            PrivacyDialog privacyDialog = new PrivacyDialog();
            privacyDialog.listener = new PrivacyDialog.Listener() {
                @Override
                public void onAgree() {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }

                @Override
                public void onDisagree() {
                    // Declining closes the splash without opening MainActivity.
                    SplashActivity.this.finish();
                }
            };
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Show the privacy dialog and wait for the user's choice
            privacyDialog.show(fragmentManager, "PrivacyDialog");
        }
    }
}
