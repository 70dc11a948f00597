/*
 * Answers utilcodex's rationale step for a storage request by going on without any explanation
 * screen.
 */
package app.melmetor.util;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

/**
 * Asks again after the system's rationale for the storage permission.
 */
public class StorageRationaleCallback implements PermissionUtils.OnRationaleListener {
    public final PermissionHelper helper;

    public StorageRationaleCallback(PermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void rationale(UtilsTransActivity activity, ShouldRequest shouldRequest) {
        // again(true) lets PermissionUtils go on and ask the system once more.
        shouldRequest.again(true);
    }
}
