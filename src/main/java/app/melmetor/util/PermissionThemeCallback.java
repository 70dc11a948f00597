/*
 * Gives utilcodex's PermissionUtils a theme hook that does nothing, shared as one stateless
 * instance.
 */
package app.melmetor.util;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Theme of utilcodex's transparent request activity: the manifest's translucent theme is kept as it is.
 */
public class PermissionThemeCallback implements PermissionUtils.ThemeCallback {
    public static final PermissionThemeCallback INSTANCE = new PermissionThemeCallback();

    /**
     * Left empty so no setTheme call changes the request activity.
     */
    @Override
    public void onActivityCreate(Activity activity) {
    }
}
