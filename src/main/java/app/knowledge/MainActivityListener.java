package app.knowledge;

import com.draromex.essenti.activity.MainActivity;

/**
 * Holds the main activity; it declares no methods, and nothing uses it.
 */
public final class MainActivityListener {
    public final MainActivity mainActivity;

    public MainActivityListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
