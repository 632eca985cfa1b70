package com.midevex.photoballoonslivewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * The launcher: opens the system's live wallpaper preview of Balloon and closes. It has no layout.
 */
public class SpalshActivity extends Activity {

    /**
     * Set when the launcher runs; Settings clears it.
     */
    public static boolean launchFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchFlag = true;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, Balloon.class));
        startActivity(intent);
        finish();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
