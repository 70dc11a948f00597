/*
 * A smoke test that launches the app from its launcher intent and renders the result to a PNG. It
 * resolves the launch intent through the package manager, checks that it targets SplashActivity
 * and drives the activity through setup. It then drains the main looper, so posted work such as a
 * first-run dialog is shown before anything is drawn. The decor view is drawn into a bitmap and
 * each shown dialog is painted centred on top. The file's non-zero size is the only check made on
 * the image.
 */
package com.draromex.essenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.draromex.essenti.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the launcher intent of the real manifest opens SplashActivity
 * with the app's layouts and resources. What shows (the activity and any dialog above it) is saved
 * to target/start-screen.png. README: `mvn test -Dtest=StartAppTest`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    @Test
    public void launcherOpensSplashAndSavesScreenshot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Idling the main looper runs work posted during setup, such as showing a dialog, before
        // the screen is captured.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup has already given it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.save();
            // Dialog windows are not part of the activity's decor, so each one is drawn separately
            // and centred. For example, a 400-wide dialog on a 1080-wide screen shifts right by
            // (1080-400)/2 = 340.
            canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f, (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start-screen.png");
        // mkdirs creates target when it is missing; without it, FileOutputStream would fail to
        // open the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }
}
