package com.midevex.photoballoonslivewallpaper.crop;

import android.net.Uri;

/**
 * The photo that the crop screen opens. Settings sets it before it starts the screen.
 */
public class CropImageData {

    public static Uri imageUri;
}
