/*
 * Checks that GetPhotoMethod.decodeBitmap, given a 1280 by 1280 bound, shrinks an image by halving
 * both sides until each side fits, where a side equal to the bound counts as fitting.
 */
package app.photo.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GetPhotoMethodTest {

    /**
     * Writes a blank PNG of fromWidth by fromHeight to a temporary file, decodes it and expects
     * width by height. For 3000 by 1000, one halving leaves 1500 wide, still over 1280, so a
     * second halving gives 750 by 250.
     */
    private static void assertDecoded(int width, int height, int fromWidth, int fromHeight) throws Exception {
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(fromWidth, fromHeight, BufferedImage.TYPE_INT_RGB), "png", file);
        Bitmap bitmap = GetPhotoMethod.decodeBitmap(file.getPath(), 1280, 1280);
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void decodeBitmapHalvesUntilBothSidesFit() throws Exception {
        assertDecoded(750, 250, 3000, 1000);
        assertDecoded(300, 700, 1200, 2800);
        // exactly at the bound after one halving: not halved twice
        assertDecoded(1280, 640, 2560, 1280);
        // already fits: decoded at full size
        assertDecoded(1280, 900, 1280, 900);
    }
}
