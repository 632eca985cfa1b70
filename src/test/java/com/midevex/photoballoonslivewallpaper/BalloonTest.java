/*
 * Drives the Balloon wallpaper engine through its real lifecycle and checks what it draws and how
 * its balloons move. Each test edits the shared preferences and calls show(), which commits them
 * and builds a fresh engine on a bitmap surface. The test then advances the main looper in
 * FRAME_MS steps to run frames, and reads pixels from frame or the engine's balloon lists.
 * holdFirst pins one balloon at a known spot so that taps and pixel reads hit it.
 */
package com.midevex.photoballoonslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;


import com.android.internal.view.BaseSurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs the wallpaper as Android does: the service's engine, then onCreate, onSurfaceChanged and
 * onVisibilityChanged, with frames from the main looper. A bitmap-backed surface holder stands in
 * for the device's surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BalloonTest {

    /**
     * The surface is 480 x 800. FRAME_MS is the clock step frames() takes per frame, so frames(n)
     * advances n times 30 ms.
     */
    private static final int WIDTH = 480, HEIGHT = 800, FRAME_MS = 30;

    private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One editor serves the whole test. Puts pile up across show() calls and each show() commits
     * all of them, so later engines still see earlier settings unless they are overwritten.
     */
    private final SharedPreferences.Editor prefs = context.getSharedPreferences("save", Context.MODE_PRIVATE).edit();

    /**
     * Every lockCanvas draws into the same frame bitmap and posting does nothing, so after a frame
     * the bitmap holds what the engine last drew. onAllowLockCanvas returns true so that locking
     * is allowed.
     */
    private final BaseSurfaceHolder surface = new BaseSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            return true;
        }
    };

    /**
     * Runs before and after each test because PhotoHolder.photoBitmap is static and would
     * otherwise carry a photo into the next test.
     */
    @Before
    @After
    public void clearPhoto() {
        PhotoHolder.photoBitmap = null;
    }

    private Balloon.BalloonEngine show() throws Exception {
        prefs.commit();
        Balloon service = Robolectric.buildService(Balloon.class).create().get();
        Balloon.BalloonEngine engine = (Balloon.BalloonEngine) service.onCreateEngine();
        // WallpaperService.Engine.getSurfaceHolder() returns its private mSurfaceHolder field, so
        // the bitmap-backed holder is put there by reflection before the lifecycle calls.
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, surface);
        engine.onCreate(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    private static void frames(int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS * count));
    }

    /** Holds balloon 0 still at (100, 100), in view, so a frame draws it there and a tap finds it. */
    private static BalloonSprite holdFirst(Balloon.BalloonEngine engine) {
        BalloonSprite balloon = engine.balloons.get(0);
        balloon.setX(100);
        balloon.setY(100);
        balloon.setX_inc(0);
        balloon.setY_inc(0);
        return balloon;
    }

    private static void tap(Balloon.BalloonEngine engine, int x, int y) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void drawsSavedBackgroundWithFifteenRisingBalloonsByDefault() throws Exception {
        prefs.putInt("Backgroundvalue", 4);
        Balloon.BalloonEngine engine = show();

        assertEquals(15, engine.balloons.size());
        // The balloons start below the bottom edge, so the first frame is all background (bg5).
        assertEquals(Color.parseColor("#B71C1C"), frame.getPixel(WIDTH / 2, HEIGHT / 2));
        BalloonSprite balloon = engine.balloons.get(3);
        balloon.setY(HEIGHT / 2);
        frames(1);
        assertTrue(balloon.getY_inc() < 0);
        assertEquals(HEIGHT / 2 + balloon.getY_inc(), balloon.getY());
    }

    @Test
    public void savedQuantityColourSizeAndSpeedShapeTheBalloons() throws Exception {
        // Quantity 0, colour 2, size 0 and speed 0 mean 20 green, large, fast balloons. The second
        // set (quantity 2, colour 5, size 2, speed 2) means 10 violet, small, slow balloons with y
        // steps from -5 to -2.
        prefs.putInt("Ballonqty", 0).putInt("Ballonvalue", 2).putInt("Ballonsize", 0).putInt("Ballonspeed", 0);
        Balloon.BalloonEngine engine = show();
        assertEquals(20, engine.balloons.size());
        for (BalloonSprite balloon : engine.balloons) {
            assertSame(engine.greenBalloonLarge, balloon.getBitmap());
        }
        assertEquals(120, engine.greenBalloonLarge.getWidth());
        // Fast steps by index: 0 goes (-2, -9), 2 goes (2, -8), 5 goes (0, -6).
        assertEquals(-9, engine.balloons.get(0).getY_inc());
        assertEquals(2, engine.balloons.get(2).getX_inc());
        assertEquals(-6, engine.balloons.get(5).getY_inc());

        prefs.putInt("Ballonqty", 2).putInt("Ballonvalue", 5).putInt("Ballonsize", 2).putInt("Ballonspeed", 2);
        engine = show();
        assertEquals(10, engine.balloons.size());
        for (BalloonSprite balloon : engine.balloons) {
            assertSame(engine.violetBalloonSmall, balloon.getBitmap());
            assertTrue(balloon.getY_inc() <= -2 && balloon.getY_inc() >= -5);
        }
        assertEquals(70, engine.violetBalloonSmall.getWidth());
    }

    @Test
    public void balloonOffScreenRestartsBelowBottomAndHiddenWallpaperStopsDrawing() throws Exception {
        Balloon.BalloonEngine engine = show();
        BalloonSprite balloon = engine.balloons.get(0);
        // Balloon 0, placed above the top edge, must wrap on the next frame to a random x within
        // the width and a y less than 300 px below the bottom edge.
        balloon.setY(-200);
        frames(1);
        assertTrue(balloon.getY() >= HEIGHT && balloon.getY() < HEIGHT + 300);
        assertTrue(balloon.getX() >= 0 && balloon.getX() < WIDTH);

        // Once the wallpaper is hidden, ten frames' worth of time must leave the white-erased
        // bitmap untouched, which shows that no frame is drawn.
        engine.onVisibilityChanged(false);
        frame.eraseColor(Color.WHITE);
        frames(10);
        assertEquals(Color.WHITE, frame.getPixel(WIDTH / 2, HEIGHT / 2));
    }

    @Test
    public void photoBalloonsShowThePhotoOrTheDefaultImage() throws Exception {
        prefs.putBoolean("photoadd", true);
        // A flat magenta 40 x 40 photo makes any photo pixel easy to tell apart from the balloon
        // image.
        PhotoHolder.photoBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        PhotoHolder.photoBitmap.eraseColor(Color.MAGENTA);
        Balloon.BalloonEngine engine = show();
        holdFirst(engine);
        frames(1);
        // The photo is drawn 2 px in, under the balloon's ring; the centre shows the photo.
        int centreX = 100 + engine.balloons.get(0).getBitmap().getWidth() / 2;
        int centreY = 100 + engine.balloons.get(0).getBitmap().getHeight() / 2;
        assertEquals(Color.MAGENTA, frame.getPixel(centreX, centreY));

        // Without a photo, the same centre pixel shows the default image's colour instead.
        PhotoHolder.photoBitmap = null;
        engine = show();
        holdFirst(engine);
        frames(1);
        assertEquals(Color.parseColor("#00BCD4"), frame.getPixel(centreX, centreY));
    }

    @Test
    public void burstRestartsBalloonAtBottomWithSixFadingFragmentsAndPopSound() throws Exception {
        // ShadowMediaPlayer only prepares data sources it knows, so the pop sound resource is
        // registered with a 150 ms duration before a burst plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + context.getPackageName() + "/" + R.raw.balloon_pop_sound), new ShadowMediaPlayer.MediaInfo(150, 0));
        prefs.putInt("Ballonvalue", 2);
        Balloon.BalloonEngine engine = show();
        BalloonSprite balloon = holdFirst(engine);

        // (5, 5) is outside the balloon held at (100, 100), so no fragments appear and no player
        // is created.
        tap(engine, 5, 5);
        assertTrue(engine.touchBalloons.isEmpty());
        assertNull(engine.popSound);

        // (150, 170) lies 50 px right of and 70 px below the held balloon's corner. A hit moves
        // the balloon to the bottom edge and leaves six fragments in the burst colour, green for
        // value 2.
        tap(engine, 150, 170);
        assertEquals(HEIGHT, balloon.getY());
        assertEquals(6, engine.touchBalloons.size());
        for (BalloonSprite fragment : engine.touchBalloons) {
            Bitmap bitmap = fragment.getBitmap();
            assertEquals(Color.parseColor("#4CAF50"), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
        assertTrue(engine.popSound.isPlaying());
        // Fragments fade frame by frame: alpha is 180 after one frame, and every fragment is gone
        // after 30 more.
        frames(1);
        assertEquals(180, engine.touchBalloons.get(0).getAlpha());
        frames(30);
        assertTrue(engine.touchBalloons.isEmpty());

        // With the burst sound setting off, the burst still happens but no player is made.
        prefs.putBoolean("brstsndchkbox", false);
        engine = show();
        holdFirst(engine);
        tap(engine, 150, 170);
        assertEquals(6, engine.touchBalloons.size());
        assertNull(engine.popSound);
    }

    @Test
    public void slideModePushesTappedBalloonAwayAndFadesIt() throws Exception {
        // Checkboxvalue false switches a tap from bursting to pushing. The balloon gets no
        // fragments, the engine's sliding flag is set, and its alpha starts at 200 and drops to
        // 180 on the next frame.
        prefs.putBoolean("Checkboxvalue", false);
        Balloon.BalloonEngine engine = show();
        BalloonSprite balloon = holdFirst(engine);
        tap(engine, 150, 170);
        assertTrue(engine.touchBalloons.isEmpty());
        assertTrue(engine.sliding);
        assertEquals(200, engine.alpha);

        frames(1);
        assertEquals(180, engine.alpha);

        // Every tap picks one of the four pushes; none leaves the balloon where it was.
        for (int tapNo = 0; tapNo < 30; tapNo++) {
            // Each later pass re-pins the balloon, taps it and runs one frame, so its position is
            // 100 plus the push that slideBalloon reports.
            if (tapNo > 0) {
                holdFirst(engine);
                tap(engine, 150, 170);
                frames(1);
            }
            int pushX = engine.slideBalloon.getX_inc(), pushY = engine.slideBalloon.getY_inc();
            assertTrue(pushX >= 0 && pushY >= 0 && pushX + pushY > 0);
            assertEquals(100 + pushX, balloon.getX());
            assertEquals(100 + pushY, balloon.getY());
        }
    }

    @Test
    public void engineTurnsTouchEventsOn() throws Exception {
        Balloon.BalloonEngine engine = show();
        // The engine keeps its window flags in the private mWindowFlags field. A clear
        // FLAG_NOT_TOUCHABLE bit there means touch events reach onTouchEvent.
        Field flags = WallpaperService.Engine.class.getDeclaredField("mWindowFlags");
        flags.setAccessible(true);
        assertEquals(0, flags.getInt(engine) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
