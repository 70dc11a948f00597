/*
 * Tests SplashActivity's first-run privacy flow against the sp_data shared preferences.
 * startAndTap builds the activity and idles the looper so the PrivacyDialog fragment is shown. It
 * then clicks one of the dialog's buttons by id and idles again. Agreeing must store agree=true,
 * start MainActivity and finish. Disagreeing must finish without starting anything or writing the
 * key. A stored agreement skips the dialog entirely.
 */
package com.draromex.essenti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.draromex.essenti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * This is the same preferences file and key the activity uses. Robolectric gives each test a
     * fresh application, so the preferences start empty.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("sp_data", Context.MODE_PRIVATE);

    /** Starts the splash on a first run and taps one of the privacy dialog's buttons. */
    private SplashActivity startAndTap(int buttonId) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog is shown through posted work, so the looper is idled before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PrivacyDialog");
        // getDialog() is non-null only once the DialogFragment has created its dialog, so this
        // also checks that the dialog was built.
        assertTrue(dialog.getDialog().isShowing());
        dialog.requireView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void firstStartShowsDialogAndAgreeOpensMainScreen() {
        SplashActivity splash = startAndTap(R.id.tv_agree);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(prefs.getBoolean("agree", false));
    }

    @Test
    public void disagreeFinishesWithoutStartingOrStoring() {
        SplashActivity splash = startAndTap(R.id.tv_disagree);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertFalse(prefs.contains("agree"));
    }

    @Test
    public void storedAgreementGoesStraightToMainScreen() {
        // commit() writes synchronously, so the activity built next already sees the stored
        // agreement.
        prefs.edit().putBoolean("agree", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("PrivacyDialog"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
