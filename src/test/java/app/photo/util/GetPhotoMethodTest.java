package app.photo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GetPhotoMethodTest {

    private static String image(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static void assertDecoded(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void decodeBitmapHalvesUntilBothSidesFit() throws Exception {
        assertDecoded(750, 250, GetPhotoMethod.decodeBitmap(image(3000, 1000), 1280, 1280));
        assertDecoded(300, 700, GetPhotoMethod.decodeBitmap(image(1200, 2800), 1280, 1280));
        // exactly at the bound after one halving: not halved twice
        assertDecoded(1280, 640, GetPhotoMethod.decodeBitmap(image(2560, 1280), 1280, 1280));
        // already fits: decoded at full size
        assertDecoded(1280, 900, GetPhotoMethod.decodeBitmap(image(1280, 900), 1280, 1280));
    }

    /** The gallery's answer: a media row whose data column holds the file path. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/seven.jpg"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void getPathReadsFileUriOrMediaDataColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        assertEquals("/sdcard/DCIM/seven.jpg", GetPhotoMethod.getPath(activity, Uri.withAppendedPath(media, "7")));
        assertNull(GetPhotoMethod.getPath(activity, Uri.withAppendedPath(media, "8")));
        assertEquals("/data/x/p.png", GetPhotoMethod.getPath(activity, Uri.parse("file:///data/x/p.png")));
    }
}
