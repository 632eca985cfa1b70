/*
 * Runs the crop screen on an image file written for the test and checks what Save hands to the
 * wallpaper. It also checks that an unreadable file closes the screen with a toast.
 * PhotoHolder.photoBitmap is static, so it is cleared after each test.
 */
package com.midevex.photoballoonslivewallpaper.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;


import com.midevex.photoballoonslivewallpaper.PhotoHolder;
import com.midevex.photoballoonslivewallpaper.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearPhoto() {
        PhotoHolder.photoBitmap = null;
    }

    @Test
    public void saveHandsThePhotoCutFromItsCentreToTheWallpaper() throws Exception {
        // 400 x 300, red in the 80 px strips left and right of the centred 240 x 300 cut.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns 80 to 319 turn blue, which is exactly the 240 x 300 cut CropImageActivity takes
        // from a 400 x 300 photo. Any red in the result therefore means the cut is off centre.
        for (int x = 80; x < 320; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen reads its uri from this static in onCreate, so it must be set before the
        // activity is built.
        CropImageData.imageUri = Uri.fromFile(file);

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.setting_save);

        Bitmap cut = PhotoHolder.photoBitmap;
        assertEquals(240, cut.getWidth());
        assertEquals(300, cut.getHeight());
        // Opposite corners of the cut are both blue, so neither red strip is included.
        assertEquals(Color.BLUE, cut.getPixel(0, 0));
        assertEquals(Color.BLUE, cut.getPixel(239, 299));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadablePhotoClosesWithToastAndKeepsTheOldPhoto() {
        Bitmap old = Bitmap.createBitmap(12, 15, Bitmap.Config.ARGB_8888);
        PhotoHolder.photoBitmap = old;
        // No file exists at this path, so opening the stream fails and no bitmap is decoded. The
        // screen must then finish with crop_error while the earlier photo stays in place.
        CropImageData.imageUri = Uri.fromFile(new File(context.getCacheDir(), "missing.jpg"));

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.crop_error), ShadowToast.getTextOfLatestToast());
        assertSame(old, PhotoHolder.photoBitmap);
    }
}
