package app.melmetor;

import android.content.Intent;
import android.provider.MediaStore;

import c.l.b.c0;

/**
 * Opens the system image picker with request code 10000. FileChooserFragment.G treats 10000 as a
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
        if (fragment.w == null) {
            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
        }
        c0 fragmentManager = fragment.r();
        if (fragmentManager.w == null) {
            throw new IllegalStateException("Starting activity with a requestCode requires a FragmentActivity host");
        }
        // Code 10000 is queued together with fragment.i_2 before the launch.
        fragmentManager.z.addLast(new c0.l(fragment.i_2, 10000));
        fragmentManager.w.a(intent, null);
    }
}
