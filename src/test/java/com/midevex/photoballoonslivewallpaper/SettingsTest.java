/*
 * Opens the Settings screen and checks that its controls show the saved choices, that only the
 * save menu item writes the radio-button and list choices, and that the photo switch writes at
 * once. It also follows the add-photo path: the picker dialog, then the camera or gallery result,
 * then the crop screen with CropImageData.imageUri set. It checks that the banner is shown only
 * with a connected network. Statics shared with other screens are reset before each test, and
 * every screen is laid out at 1080 x 1920 so its list rows exist.
 */
package com.midevex.photoballoonslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdView;
import com.midevex.photoballoonslivewallpaper.crop.CropImageActivity;
import com.midevex.photoballoonslivewallpaper.crop.CropImageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These are the "save" preferences. Tests put values here directly before opening the screen
     * and read them back after saving.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("save", Context.MODE_PRIVATE);

    @Before
    public void resetStatics() {
        // These statics outlive a single screen, so each test starts with the background and
        // balloon indexes at 0, the launch flag set and no photo uri.
        Settings.selectedBackground = 0;
        Settings.selectedBalloon = 0;
        SpalshActivity.launchFlag = true;
        CropImageData.imageUri = null;
    }

    private Settings open() {
        // setup() runs create, start and resume before the extra layout pass.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        layOut(settings);
        return settings;
    }

    private static void layOut(Activity activity) {
        // Runs pending main-looper work, then measures and lays out the whole window at 1080 x
        // 1920 so the RecyclerViews create and bind their rows. It idles again afterwards for any
        // work the layout posts.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Only the row at position has the highlighted cell. */
    private static void assertHighlight(Activity activity, int listId, int position) {
        // The highlight is read from the drawable each row's background was created from, with
        // click_border1 marking the chosen row. The row at position must already be laid out.
        RecyclerView list = activity.findViewById(listId);
        assertTrue(list.getChildCount() > position);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(list.getChildAdapterPosition(row) == position,
                    shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.click_border1);
        }
    }

    private static void tapRow(Settings settings, int listId, int position) {
        RecyclerView list = settings.findViewById(listId);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A down, then an up 50 ms later, at the row's centre makes a tap through the list's own
        // touch handling. The re-layout after it lets rebound rows show the new highlight.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        layOut(settings);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static AlertDialog openPicker(Settings settings) {
        // Clicking the add-photo row shows the picker as an AlertDialog, which is taken as the
        // latest dialog shown.
        settings.findViewById(R.id.gallerylayout).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void opensShowingSavedChoices() {
        // These saved values should select the following: quantity 0 is moreqty, size 3 is
        // randomsize, speed 2 is slowspeed, burst false clears chechbox, and photo true shows the
        // add-photo row. The burst sound key is unset, and its switch still shows checked.
        prefs.edit().putInt("Backgroundvalue", 3).putInt("Ballonvalue", 2).putInt("Ballonqty", 0)
                .putInt("Ballonsize", 3).putInt("Ballonspeed", 2).putBoolean("Checkboxvalue", false)
                .putBoolean("photoadd", true).commit();
        Settings settings = open();

        assertFalse(checked(settings, R.id.chechbox));
        assertTrue(checked(settings, R.id.soundcheckbox));
        assertTrue(checked(settings, R.id.photoonoroffcheck));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.gallerylayout).getVisibility());
        assertTrue(checked(settings, R.id.moreqty));
        assertTrue(checked(settings, R.id.randomsize));
        assertTrue(checked(settings, R.id.slowspeed));
        assertHighlight(settings, R.id.app_recyclerview, 3);
        assertHighlight(settings, R.id.baloon_recyclerview, 2);
    }

    @Test
    public void tappingBackgroundAndBalloonMovesTheHighlight() {
        Settings settings = open();
        // Background row 5 and balloon row 4 are tapped, and each list must then highlight only
        // that row.
        tapRow(settings, R.id.app_recyclerview, 5);
        tapRow(settings, R.id.baloon_recyclerview, 4);

        assertHighlight(settings, R.id.app_recyclerview, 5);
        assertHighlight(settings, R.id.baloon_recyclerview, 4);
    }

    @Test
    public void saveStoresEveryChoiceAndUpArrowStoresNothing() {
        Settings settings = open();
        ((RadioButton) settings.findViewById(R.id.randomsize)).setChecked(true);
        tapRow(settings, R.id.app_recyclerview, 6);
        Toolbar toolbar = settings.findViewById(R.id.toolbar_setting);
        // The up arrow is found as an ImageButton among the toolbar's children. Clicking it closes
        // the screen and leaves the size and background keys unwritten.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
        assertFalse(prefs.contains("Ballonsize"));
        assertFalse(prefs.contains("Backgroundvalue"));

        settings = open();
        ((RadioButton) settings.findViewById(R.id.lessqty)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.smallsize)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.fastspeed)).setChecked(true);
        tapRow(settings, R.id.app_recyclerview, 7);
        tapRow(settings, R.id.baloon_recyclerview, 5);
        shadowOf(settings).clickMenuItem(R.id.setting_save);

        // Save maps lessqty to 2, smallsize to 2 and fastspeed to 0, and stores the tapped
        // background and balloon positions unchanged.
        assertEquals(2, prefs.getInt("Ballonqty", -1));
        assertEquals(2, prefs.getInt("Ballonsize", -1));
        assertEquals(0, prefs.getInt("Ballonspeed", -1));
        assertEquals(7, prefs.getInt("Backgroundvalue", -1));
        assertEquals(5, prefs.getInt("Ballonvalue", -1));
        assertTrue(settings.isFinishing());

        settings = open();
        ((RadioButton) settings.findViewById(R.id.moreqty)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.randomsize)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.mediumspeed)).setChecked(true);
        shadowOf(settings).clickMenuItem(R.id.setting_save);
        // The other buttons map as follows: moreqty is 0, randomsize is 3 and mediumspeed is 1.
        assertEquals(0, prefs.getInt("Ballonqty", -1));
        assertEquals(3, prefs.getInt("Ballonsize", -1));
        assertEquals(1, prefs.getInt("Ballonspeed", -1));
    }

    @Test
    public void burstAndSoundRowsEachToggleTheirOwnSwitch() {
        Settings settings = open();
        // Each row click flips only its own switch. Burst is flipped twice so it ends checked, and
        // sound once so it ends unchecked. Both reach the preferences only through save.
        settings.findViewById(R.id.brust).performClick();
        assertFalse(checked(settings, R.id.chechbox));
        settings.findViewById(R.id.brustsound).performClick();
        assertFalse(checked(settings, R.id.soundcheckbox));
        settings.findViewById(R.id.brust).performClick();
        assertTrue(checked(settings, R.id.chechbox));

        shadowOf(settings).clickMenuItem(R.id.setting_save);
        assertTrue(prefs.getBoolean("Checkboxvalue", false));
        assertFalse(prefs.getBoolean("brstsndchkbox", true));
    }

    @Test
    public void photoSwitchShowsAddPhotoRowSavesAtOnceAndShowsToast() {
        Settings settings = open();
        View addPhoto = settings.findViewById(R.id.gallerylayout);
        assertEquals(View.GONE, addPhoto.getVisibility());

        // Unlike the other choices, the photo switch writes photoadd the moment it changes,
        // whether through the row or the switch itself. Turning it on shows the add-photo row and
        // a toast.
        settings.findViewById(R.id.photolayout).performClick();
        assertTrue(checked(settings, R.id.photoonoroffcheck));
        assertEquals(View.VISIBLE, addPhoto.getVisibility());
        assertTrue(prefs.getBoolean("photoadd", false));
        assertEquals("Please select any photo from the gallery section to attach with the balloons",
                ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.photoonoroffcheck).performClick();
        assertEquals(View.GONE, addPhoto.getVisibility());
        assertFalse(prefs.getBoolean("photoadd", true));
    }

    @Test
    public void addPhotoRowOpensPickerAndCancelClosesIt() {
        Settings settings = open();
        AlertDialog picker = openPicker(settings);
        assertTrue(picker.isShowing());
        // The dialog's own cancel view dismisses it.
        picker.findViewById(R.id.cancelimagegall).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void cameraCaptureGoesToFrameJpgThenToCropScreen() {
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the package manager reports a
        // handler for the capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Settings settings = open();
        AlertDialog picker = openPicker(settings);
        picker.findViewById(R.id.OpenCamera).performClick();

        assertFalse(picker.isShowing());
        Intent capture = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes to a content uri whose authority is the package name plus ".provider"
        // and whose last segment is frame.jpg.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(context.getPackageName() + ".provider", output.getAuthority());
        assertEquals("frame.jpg", output.getLastPathSegment());

        // A RESULT_OK with no data intent is enough: the crop screen opens on Settings.photoFile
        // as a file uri, which is the same frame.jpg.
        shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals(new ComponentName(context, CropImageActivity.class), crop.getComponent());
        assertEquals(Uri.fromFile(Settings.photoFile), CropImageData.imageUri);
        assertEquals("frame.jpg", CropImageData.imageUri.getLastPathSegment());
    }

    @Test
    public void galleryPickGoesToCropScreenAndCancelledPickStartsNothing() throws Exception {
        File picked = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Settings settings = open();
        openPicker(settings).findViewById(R.id.OpenGallery).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A cancelled pick starts no activity.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(settings).getNextStartedActivity());

        // A successful pick passes the returned data uri straight to CropImageData and clears
        // SpalshActivity.launchFlag.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals(new ComponentName(context, CropImageActivity.class), crop.getComponent());
        assertEquals(Uri.fromFile(picked), CropImageData.imageUri);
        assertFalse(SpalshActivity.launchFlag);
    }

    @Test
    public void bannerHoldsOneAdViewOnlyWhenNetworkIsConnected() {
        // Back from the camera or gallery: the screen resumes again and keeps its one banner.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().pause().resume().get();
        // Robolectric's default active network counts as connected, so the banner row is visible
        // and holds exactly one AdView after pause and resume.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bannerlinear).getVisibility());
        assertEquals(1, ((FrameLayout) settings.findViewById(R.id.banner)).getChildCount());
        assertTrue(((FrameLayout) settings.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the banner row is hidden and no ad view is added.
        shadowOf(manager).setActiveNetworkInfo(null);
        settings = open();
        assertEquals(View.GONE, settings.findViewById(R.id.bannerlinear).getVisibility());
        assertEquals(0, ((FrameLayout) settings.findViewById(R.id.banner)).getChildCount());
    }
}
