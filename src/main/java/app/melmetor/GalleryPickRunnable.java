/*
 * Starts the system image picker for the fragment's pending chooser request; FileChooserFragment
 * runs it once storage access is granted.
 */
package app.melmetor;

import android.content.Intent;
import android.provider.MediaStore;


/**
 * Opens the system image picker with request code 10000. FileChooserFragment.onActivityResult treats 10000 as a
 * gallery result.
 */
public class GalleryPickRunnable implements Runnable {

    public final FileChooserFragment fragment;

    public GalleryPickRunnable(FileChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // 以请求码10000打开相册，结果回到onActivityResult
        if (fragment.getHost() == null) {
            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
        }
        if (!(fragment.getHost() instanceof androidx.fragment.app.FragmentActivity)) {
            throw new IllegalStateException("Starting activity with a requestCode requires a FragmentActivity host");
        }
        // Reached only after both host checks pass. A detached fragment, or a host that is not a
        // FragmentActivity, throws IllegalStateException to the caller and no picker opens.
        fragment.startActivityForResult(intent, 10000);
    }
}
