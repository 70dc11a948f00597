/*
 * Turns a picked image Uri into something decodable. getPath resolves a filesystem path, and
 * decodeBitmap loads that path at reduced size, so a large photo is never decoded in full.
 */
package app.photo.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reads a picked image: its file path, and its bitmap sampled down to fit a size.
 */
public class GetPhotoMethod {

    /**
     * The file path of a picked image: a file Uri's own path, or a content Uri's data column;
     * null when neither gives one.
     */
    public static String getPath(Activity activity, Uri uri) {
        // A file Uri already carries its path, so no content resolver query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every return and skips close when query gives
        // null, which the check below also covers.
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }

    /**
     * Decodes the image at path, sampled down by powers of two until it fits maxW x maxH.
     */
    public static Bitmap decodeBitmap(String path, int maxW, int maxH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example with maxW 1080 and maxH 1920: a 4000x3000 image tries sample 1, then 2 (2000 is
        // still too wide), then 4 (1000x750 fits), so it decodes at about 1000x750.
        while (options.outWidth / sample > maxW || options.outHeight / sample > maxH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
