/*
 * Hosts a FileChooserFragment in the activity's frame layout and hands it the "url" string extra
 * from the launching intent. The URL is set on the fragment before it is attached, so the fragment
 * already has it when it starts.
 */
package com.velratix.oubin.web;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.melmetor.FileChooserFragment;

import com.draromex.essenti.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CommonWebAct extends AppCompatActivity {
    /**
     * Kept as a field so the hosted fragment can be reached after onCreate.
     */
    public FileChooserFragment webFragment;
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    @Override
    public void onCreate( final Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_common_web);

        final FrameLayout frameLayout = findViewById(R.id.framelayout);

        webFragment = new FileChooserFragment();
        if (webFragment != null) {
            // A missing extra leaves the fragment's url null.
            webFragment.url = getIntent().getStringExtra("url");
        }

        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        transaction.replace(R.id.framelayout, webFragment);
        // commit is asynchronous: the fragment is attached later, on the main thread, not before
        // onCreate returns.
        transaction.commit();

        FragmentManager manager1 = getSupportFragmentManager();
        FragmentTransaction transaction1 = manager1.beginTransaction();
        transaction1.replace(R.id.framelayout, webFragment);
        transaction1.commit();
    }

}
