/*
 * Checks that the app's launcher entry resolves to SpalshActivity, and that starting it opens the
 * live wallpaper preview for Balloon, sets launchFlag and finishes at once.
 */
package com.midevex.photoballoonslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpalshActivityTest {

    @Test
    public void launcherOpensLiveWallpaperPreviewOfBalloon() {
        Context context = RuntimeEnvironment.getApplication();
        // Queries the package's MAIN/LAUNCHER activities from the manifest; the first match must
        // be SpalshActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(SpalshActivity.class.getName(), launchers.get(0).activityInfo.name);

        SpalshActivity activity = Robolectric.buildActivity(SpalshActivity.class, launch).setup().get();
        // setup() has already run onCreate, so the preview intent is the next started activity,
        // and it carries the Balloon component as its extra.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(context, Balloon.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(SpalshActivity.launchFlag);
        assertTrue(activity.isFinishing());
    }
}
