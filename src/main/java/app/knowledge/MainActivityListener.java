package app.knowledge;

import com.draromex.essenti.activity.MainActivity;

/**
 * The class declares no methods of its own, so the interface it implements can have no abstract
 * methods left to fill in.
 */
public final class MainActivityListener {
    public final MainActivity mainActivity;

    public MainActivityListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
