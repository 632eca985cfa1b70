package com.midevex.photoballoonslivewallpaper;

import android.graphics.Bitmap;

/**
 * The photo that the wallpaper puts into its balloons. The crop screen sets it; while it is null
 * the wallpaper falls back to its default image.
 */
public class PhotoHolder {

    public static Bitmap photoBitmap;
}
