/*
 * Answers each still-pending file chooser callback of the fragment with null and clears it, so the
 * page sees a cancel and a later result cannot answer it again; exceptions are swallowed.
 */
package app.melmetor;

public class CancelChooserRunnable implements Runnable {

    public final FileChooserFragment fragment;

    public CancelChooserRunnable(FileChooserFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void run() {

        try {
            if (fragment.filePathCallback != null) {
                fragment.filePathCallback.onReceiveValue(null);
                fragment.filePathCallback = null;
            }
            if (fragment.filePathArrayCallback != null) {
                fragment.filePathArrayCallback.onReceiveValue(null);
                fragment.filePathArrayCallback = null;
            }
        } catch (Exception e) {

        }
    }
}
