/*
 * Animates a live wallpaper of rising balloons over a chosen background image, with an optional
 * photo masked into a balloon shape behind each one. The service hands out one engine per request,
 * and each engine reads its settings from a private SharedPreferences file. Each time the engine
 * becomes visible it rebuilds its bitmaps and sprite list, then repaints about every 30 ms through
 * a Handler while it stays visible. Each frame draws the scaled background, then each sprite
 * rotated by a shared tilt swinging between -5 and 5 degrees, then moves the sprites and respawns
 * those that left the screen. A tap inside a balloon either bursts it into fading fragments with
 * an optional sound, or pushes it away, depending on a preference.
 */
package com.midevex.photoballoonslivewallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

/**
 * The service itself holds no state; every animation field lives in the engine it creates.
 */
public class Balloon extends WallpaperService {

	@Override
	public Engine onCreateEngine() {

		// Each call builds a fresh engine, whose constructor decodes every balloon bitmap, so
		// engines share no sprites or bitmaps with each other.
		return new BalloonEngine();

	}

	/**
	 * Field initializers run before the constructor body, so prefs, defaultPhoto and backgroundIds
	 * are ready when the constructor reads them.
	 */
	class BalloonEngine extends Engine {

		// Preferences
		SharedPreferences prefs = getSharedPreferences("save", MODE_PRIVATE);

		// Handlers
		Handler handler = new Handler();
		/**
		 * Each run draws one frame, and Drawbaloon reposts this same Runnable, so one post starts
		 * a loop that lasts until running turns false.
		 */
		Runnable drawLoop = new Runnable() {
			@Override
			public void run() {
				Drawbaloon();
			}
		};

		// Boolean defining
		Boolean running = true;
		/**
		 * Direction of the tilt swing in angle(): true counts tilt up, false counts it down.
		 */
		Boolean rising = true;
		/**
		 * Set by a tap that hits a balloon; together with touchedIndex it picks which sprite gets
		 * the burst or slide handling in Drawbaloon.
		 */
		Boolean touched = false;
		/**
		 * True from a tap in slide mode until the pushed balloon passes the screen edge, as
		 * checked inside the slide branch of Drawbaloon.
		 */
		Boolean sliding = false;
		/**
		 * Read again from prefs on every frame, so toggling the photo preference changes the
		 * drawing on the next frame.
		 */
		Boolean withPhoto = prefs.getBoolean("photoadd", false);

		// ArrayList defining
		ArrayList<BalloonSprite> balloons = new ArrayList<BalloonSprite>();
		/**
		 * Burst fragments: ontouch adds six per burst, touchballon moves, fades and draws them,
		 * and removes each one once its alpha falls below 5.
		 */
		ArrayList<BalloonSprite> touchBalloons = new ArrayList<BalloonSprite>();

		// Background defining
		int[] backgroundIds = {R.drawable.bg1,
				R.drawable.bg2,
				R.drawable.bg3,
				R.drawable.bg4,
				R.drawable.bg5,
				R.drawable.bg6,
				R.drawable.bg7,
				R.drawable.bg8, R.drawable.bg9};

		/**
		 * Fallback photo, used whenever PhotoHolder holds no bitmap yet.
		 */
		Bitmap defaultPhoto = BitmapFactory.decodeResource(getResources(),
				R.drawable.image);

		/**
		 * background is replaced by a copy scaled to the surface on each frame; photo is the
		 * source that every oval crop is cut from.
		 */
		Bitmap background, photo;

		/**
		 * The main sprite images: outlined balloon images in photo mode (bitmapchanged1), plain
		 * shapes otherwise (bitmapchanged2).
		 */
		Bitmap greenBalloonSmall, greenBalloonMedium, greenBalloonLarge,
				orangeBalloonSmall, orangeBalloonMedium, orangeBalloonLarge,
				pinkBalloonSmall, pinkBalloonMedium, pinkBalloonLarge,
				yellowBalloonSmall, yellowBalloonMedium, yellowBalloonLarge,
				violetBalloonSmall, violetBalloonMedium, violetBalloonLarge;

		/**
		 * The photo cropped to each shape, drawn 2 px right and down under the balloon when
		 * withPhoto is set.
		 */
		Bitmap greenOvalLarge, greenOvalMedium, greenOvalSmall,
				orangeOvalLarge, orangeOvalMedium, orangeOvalSmall,
				pinkOvalLarge, pinkOvalMedium, pinkOvalSmall,
				yellowOvalLarge, yellowOvalMedium, yellowOvalSmall,
				violetOvalLarge, violetOvalMedium, violetOvalSmall;

		/**
		 * Shape masks used only by bitmapchanged1 to crop the photo into the ovals.
		 */
		Bitmap greenSourceLarge, greenSourceMedium, greenSourceSmall,
				orangeSourceLarge, orangeSourceMedium, orangeSourceSmall,
				pinkSourceLarge, pinkSourceMedium, pinkSourceSmall,
				yellowSourceLarge, yellowSourceMedium, yellowSourceSmall,
				violetSourceLarge, violetSourceMedium, violetSourceSmall;

		// Bitmaps

		Bitmap popFrame1, popFrame2, popFrame3, popFrame4, popFrame5, popFrame6;

		// Balloon
		BalloonSprite currentBalloon, slideBalloon;

		// Variables defining
		int balloonType, balloonQty, balloonSpeed, balloonSize;
		/**
		 * tilt is the rotation in degrees; alpha is the fade level of a slide or burst, counted
		 * down from 200; balloonCount is derived from balloonQty as 0→20, 1→15, 2→10.
		 */
		int tilt, alpha, touchX, touchY, touchedIndex, balloonCount, surfaceWidth, surfaceHeight;

		// ETC defining
		int spareCounter = 0;
		/**
		 * A new player is created for each burst and releases itself in its completion listener.
		 */
		MediaPlayer popSound;
		/**
		 * Holds "camera" or "galery"; both values load the photo the same way, from PhotoHolder.
		 */
		String selectedItem;

		/**
		 * Default paint for balloons that are not the touched one; nothing changes its alpha, so
		 * they draw opaque.
		 */
		Paint balloonPaint = new Paint();

		Random random = new Random();

		/**
		 * The background index comes from prefs and indexes backgroundIds, so only 0..8 are valid;
		 * any other value throws. bitmapchanged1 needs photo to be set, and photo is set only when
		 * the stored item is "camera" or "galery".
		 */
		public BalloonEngine() {
			super();
			int i = prefs.getInt("Backgroundvalue", 0);
			this.background = BitmapFactory.decodeResource(getResources(),
					backgroundIds[i]);


			selectedItem = prefs.getString("selected item", "camera");

			// A missing photo is replaced by defaultPhoto and written back into the shared
			// PhotoHolder, so later reads there find the same bitmap.
			if (selectedItem.equals("camera")) {

				if (PhotoHolder.photoBitmap == null) {

					PhotoHolder.photoBitmap = defaultPhoto;

				}

				photo = PhotoHolder.photoBitmap;
			}

			if (selectedItem.equals("galery")) {

				if (PhotoHolder.photoBitmap == null) {

					PhotoHolder.photoBitmap = defaultPhoto;

				}

				photo = PhotoHolder.photoBitmap;
			}

			bitmapchanged1();

		}

		/**
		 * Draws one frame and schedules the next. lockCanvas can return null while the surface is
		 * not ready; the frame is then skipped, but the loop is still rescheduled.
		 */
		public void Drawbaloon() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {

				canvas = holder.lockCanvas();

				if (canvas != null) {

					// This paint first draws the background at full alpha. It then takes the slide
					// alpha and goes to touchballon, which sets its own alpha for each fragment.
					final Paint backgroundPaint = new Paint();

					// Background Drawing

					background = Bitmap.createScaledBitmap(background, surfaceWidth, surfaceHeight, false);

					// The field now holds the scaled copy, so later frames rescale an image that
					// already fits the surface.
					canvas.drawBitmap(background, 0, 0, backgroundPaint);

					this.withPhoto = prefs.getBoolean("photoadd", false);

					// Angle settings
					angle();

					// Balloon Drawing

					backgroundPaint.setAlpha(alpha);

					// true bursts the tapped balloon, false slides it away; this matches the
					// choice made in onTouchEvent.
					Boolean burst = prefs.getBoolean("Checkboxvalue", true);

					for (int i = 0; i < balloons.size(); i++) {

						// Only the sprite at touchedIndex takes this branch, and only after a tap
						// has hit a balloon.
						if (touched && i == touchedIndex) {

							// Fragments are drawn here, inside the sprite loop, so they lie above
							// the sprites before touchedIndex and under those after it.
							if (burst)
								touchballon(canvas, backgroundPaint);

							// alpha drops 20 per frame from 200, reaching 0 on the tenth frame.
							// From then on the balloon also adds its own step, so it moves with
							// the slide step plus twice its normal step until it leaves the
							// screen.
							if (!burst && sliding) {

								alpha -= 20;

								balloons.get(i).setX(
										balloons.get(i).getX()
												+ slideBalloon.getX_inc());
								balloons.get(i).setY(
										balloons.get(i).getY()
												+ slideBalloon.getY_inc());

								if (alpha < 20) {
									balloons.get(i).setX(
											balloons.get(i).getX()
													+ balloons.get(i)
															.getX_inc());
									balloons.get(i).setY(
											balloons.get(i).getY()
													+ balloons.get(i)
															.getY_inc());

									// The slide ends 70 px past the left or top edge, or past the
									// right or bottom edge. The general check further down
									// respawns the sprite later, at -120 or 300 px below the
									// bottom.
									if (balloons.get(i).getX() < -70
											|| balloons.get(i).getX() > surfaceWidth
											|| balloons.get(i).getY() < -70
											|| balloons.get(i).getY() > surfaceHeight) {

										sliding = false;

									}
								}
							}

							// Rotates the canvas about the bitmap center by the shared tilt; the
							// restore after both branches undoes it before the next sprite.
							canvas.save();
							canvas.rotate(
									tilt,
									balloons.get(i).getX()
											+ balloons.get(i).getBitmap()
													.getWidth() / 2,
									balloons.get(i).getY()
											+ balloons.get(i).getBitmap()
													.getHeight() / 2);

							// The photo is drawn first, 2 px in, so the balloon outline lands on
							// top of it.
							if (withPhoto)
								canvas.drawBitmap(balloons.get(i).getBitmap2(),
										balloons.get(i).getX() + 2, balloons
												.get(i).getY() + 2, null);

							canvas.drawBitmap(balloons.get(i).getBitmap(),
									balloons.get(i).getX(), balloons.get(i)
											.getY(), null);

						} else {

							// Same rotate about the bitmap center as in the touched branch; the
							// single restore below closes either save.
							canvas.save();
							canvas.rotate(
									tilt,
									balloons.get(i).getX()
											+ balloons.get(i).getBitmap()
													.getWidth() / 2,
									balloons.get(i).getY()
											+ balloons.get(i).getBitmap()
													.getHeight() / 2);

							if (withPhoto) {
								canvas.drawBitmap(balloons.get(i).getBitmap2(),
										balloons.get(i).getX() + 2, balloons
												.get(i).getY() + 2, null);
							}

							canvas.drawBitmap(balloons.get(i).getBitmap(),
									balloons.get(i).getX(), balloons.get(i)
											.getY(), balloonPaint);

						}
						// Without this restore the rotations would pile up from sprite to sprite
						// and carry into the next frame.
						canvas.restore();

						// Every sprite moves by its own step once per frame. A step of (-3, -5) at
						// one frame every 30 ms moves about 165 px up per second.
						balloons.get(i).setX(
								balloons.get(i).getX() + balloons.get(i).getX_inc());
						balloons.get(i).setY(
								balloons.get(i).getY() + balloons.get(i).getY_inc());

						// A balloon resets once it is more than 120 px past the left or top edge,
						// past the right edge, or below the 300 px band where it restarts.
						if (balloons.get(i).getX() < -120
								|| balloons.get(i).getX() > surfaceWidth
								|| balloons.get(i).getY() < -120
								|| balloons.get(i).getY() > surfaceHeight + 300) {

							// nextInt needs a positive bound, so this relies on onSurfaceChanged
							// having set the size. With a height of 1920, y lands in 1920..2219,
							// below the bottom edge.
							balloons.get(i).setX(random.nextInt(surfaceWidth));
							balloons.get(i).setY(random.nextInt(300) + surfaceHeight);

						}
					}
				}

			} finally {

				if (canvas != null) {
					// Posting in finally releases the canvas even if drawing throws, so the next
					// lockCanvas can still succeed.
					holder.unlockCanvasAndPost(canvas);
				}

			}

			// Removing pending posts first keeps one pending repaint at a time, even when
			// onOffsetsChanged calls this directly.
			handler.removeCallbacks(drawLoop);
			if (running)
				handler.postDelayed(drawLoop, 30);

		}

		/**
		 * Rebuilds the list with balloonCount green sprites. balloonSize 0, 1 and 2 give large,
		 * medium and small; 3 draws a size per sprite with nextInt(3); other values leave the
		 * bitmaps unset. Each sprite starts in a 300 px band below the bottom edge, so it rises
		 * into view.
		 */
		public void Greenballons() {

			balloons.clear();

			for (int i = 0; i < balloonCount; i++) {
				this.currentBalloon = new BalloonSprite();

				if (balloonSize == 0) {

					currentBalloon.setBitmap(greenBalloonLarge);
					currentBalloon.setBitmap2(greenOvalLarge);

				} else if (balloonSize == 1) {

					currentBalloon.setBitmap(greenBalloonMedium);
					currentBalloon.setBitmap2(greenOvalMedium);

				} else if (balloonSize == 2) {

					currentBalloon.setBitmap(greenBalloonSmall);
					currentBalloon.setBitmap2(greenOvalSmall);

				} else if (balloonSize == 3) {

					int temp = random.nextInt(3);

					if (temp == 0) {

						currentBalloon.setBitmap(greenBalloonLarge);
						currentBalloon.setBitmap2(greenOvalLarge);

					}

					if (temp == 1) {

						currentBalloon.setBitmap(greenBalloonMedium);
						currentBalloon.setBitmap2(greenOvalMedium);

					}

					if (temp == 2) {

						currentBalloon.setBitmap(greenBalloonSmall);
						currentBalloon.setBitmap2(greenOvalSmall);

					}
				}
				// balloonSpeed 0, 1 and 2 choose fast, med and slow. Those set steps on
				// currentBalloon, so it must be assigned first.
				if (balloonSpeed == 0) {
					fast(i);
				} else if (balloonSpeed == 1) {
					med(i);
				} else if (balloonSpeed == 2) {
					slow(i);
				}

				// nextInt needs a positive bound, so surfaceWidth must already come from
				// onSurfaceChanged.
				currentBalloon.setX(random.nextInt(surfaceWidth));
				currentBalloon.setY(random.nextInt(300) + surfaceHeight);

				balloons.add(currentBalloon);

			}
		}

		/**
		 * Same construction as Greenballons, with the orange images.
		 */
		public void Orangeballons() {
			balloons.clear();

			for (int i = 0; i < balloonCount; i++) {
				this.currentBalloon = new BalloonSprite();

				if (balloonSize == 0) {

					currentBalloon.setBitmap(orangeBalloonLarge);
					currentBalloon.setBitmap2(orangeOvalLarge);

				} else if (balloonSize == 1) {

					currentBalloon.setBitmap(orangeBalloonMedium);
					currentBalloon.setBitmap2(orangeOvalMedium);

				} else if (balloonSize == 2) {

					currentBalloon.setBitmap(orangeBalloonSmall);
					currentBalloon.setBitmap2(orangeOvalSmall);

				} else if (balloonSize == 3) {

					int temp = random.nextInt(3);

					if (temp == 0) {

						currentBalloon.setBitmap(orangeBalloonLarge);
						currentBalloon.setBitmap2(orangeOvalLarge);

					}

					if (temp == 1) {

						currentBalloon.setBitmap(orangeBalloonMedium);
						currentBalloon.setBitmap2(orangeOvalMedium);

					}

					if (temp == 2) {

						currentBalloon.setBitmap(orangeBalloonSmall);
						currentBalloon.setBitmap2(orangeOvalSmall);

					}
				}
				if (balloonSpeed == 0) {
					fast(i);
				} else if (balloonSpeed == 1) {
					med(i);
				} else if (balloonSpeed == 2) {
					slow(i);
				}

				currentBalloon.setX(random.nextInt(surfaceWidth));
				currentBalloon.setY(random.nextInt(300) + surfaceHeight);

				balloons.add(currentBalloon);

			}

		}

		/**
		 * Same construction as Greenballons, with the pink images.
		 */
		public void Pinkballons() {

			balloons.clear();

			for (int i = 0; i < balloonCount; i++) {
				currentBalloon = new BalloonSprite();

				if (balloonSize == 0) {

					currentBalloon.setBitmap(pinkBalloonLarge);
					currentBalloon.setBitmap2(pinkOvalLarge);

				} else if (balloonSize == 1) {

					currentBalloon.setBitmap(pinkBalloonMedium);
					currentBalloon.setBitmap2(pinkOvalMedium);

				} else if (balloonSize == 2) {

					currentBalloon.setBitmap(pinkBalloonSmall);
					currentBalloon.setBitmap2(pinkOvalSmall);

				} else if (balloonSize == 3) {

					int temp = random.nextInt(3);

					if (temp == 0) {

						currentBalloon.setBitmap(pinkBalloonLarge);
						currentBalloon.setBitmap2(pinkOvalLarge);

					}
					if (temp == 1) {

						currentBalloon.setBitmap(pinkBalloonMedium);
						currentBalloon.setBitmap2(pinkOvalMedium);
					}
					if (temp == 2) {
						currentBalloon.setBitmap(pinkBalloonSmall);
						currentBalloon.setBitmap2(pinkOvalSmall);
					}
				}

				if (balloonSpeed == 0) {
					fast(i);
				} else if (balloonSpeed == 1) {
					med(i);
				} else if (balloonSpeed == 2) {
					slow(i);
				}

				currentBalloon.setX(random.nextInt(surfaceWidth));
				currentBalloon.setY(random.nextInt(300) + surfaceHeight);

				balloons.add(currentBalloon);

			}

		}

		/**
		 * Picks one of five colors with nextInt(5) for each sprite, and for balloonSize 3 also one
		 * of three sizes, so the 15 color and size pairs are equally likely.
		 */
		public void Randomballons() {

			balloons.clear();

			for (int i = 0; i < balloonCount; i++) {
				this.currentBalloon = new BalloonSprite();

				int temp;

				if (balloonSize == 0) {
					temp = random.nextInt(5);

					if (temp == 0) {

						currentBalloon.setBitmap(greenBalloonLarge);
						currentBalloon.setBitmap2(greenOvalLarge);

					} else if (temp == 1) {

						currentBalloon.setBitmap(yellowBalloonLarge);
						currentBalloon.setBitmap2(yellowOvalLarge);

					} else if (temp == 2) {

						currentBalloon.setBitmap(orangeBalloonLarge);
						currentBalloon.setBitmap2(orangeOvalLarge);

					} else if (temp == 3) {

						currentBalloon.setBitmap(pinkBalloonLarge);
						currentBalloon.setBitmap2(pinkOvalLarge);

					} else if (temp == 4) {

						currentBalloon.setBitmap(violetBalloonLarge);
						currentBalloon.setBitmap2(violetOvalLarge);

					}
				}
				if (balloonSize == 1) {
					temp = random.nextInt(5);

					if (temp == 0) {

						currentBalloon.setBitmap(greenBalloonMedium);
						currentBalloon.setBitmap2(greenOvalMedium);

					} else if (temp == 1) {

						currentBalloon.setBitmap(yellowBalloonMedium);
						currentBalloon.setBitmap2(yellowOvalMedium);

					} else if (temp == 2) {

						currentBalloon.setBitmap(orangeBalloonMedium);
						currentBalloon.setBitmap2(orangeOvalMedium);

					} else if (temp == 3) {

						currentBalloon.setBitmap(pinkBalloonMedium);
						currentBalloon.setBitmap2(pinkOvalMedium);

					} else if (temp == 4) {

						currentBalloon.setBitmap(violetBalloonMedium);
						currentBalloon.setBitmap2(violetOvalMedium);

					}
				}
				if (balloonSize == 2) {

					temp = random.nextInt(5);

					if (temp == 0) {

						currentBalloon.setBitmap(greenBalloonSmall);
						currentBalloon.setBitmap2(greenOvalSmall);

					} else if (temp == 1) {

						currentBalloon.setBitmap(yellowBalloonSmall);
						currentBalloon.setBitmap2(yellowOvalSmall);
					} else if (temp == 2) {

						currentBalloon.setBitmap(orangeBalloonSmall);
						currentBalloon.setBitmap2(orangeOvalSmall);

					} else if (temp == 3) {

						currentBalloon.setBitmap(pinkBalloonSmall);
						currentBalloon.setBitmap2(pinkOvalSmall);

					} else if (temp == 4) {

						currentBalloon.setBitmap(violetBalloonSmall);
						currentBalloon.setBitmap2(violetOvalSmall);
					}
				}
				if (balloonSize == 3) {

					temp = random.nextInt(5);

					// t is drawn even when unused, so each sprite with size 3 takes exactly two
					// values from random.
					int t = random.nextInt(3);

					if (temp == 0) {

						if (t == 0) {

							currentBalloon.setBitmap(greenBalloonLarge);
							currentBalloon.setBitmap2(greenOvalLarge);
						}
						if (t == 1) {

							currentBalloon.setBitmap(greenBalloonMedium);
							currentBalloon.setBitmap2(greenOvalMedium);
						}
						if (t == 2) {

							currentBalloon.setBitmap(greenBalloonSmall);
							currentBalloon.setBitmap2(greenOvalSmall);
						}

					} else if (temp == 1) {

						if (t == 0) {

							currentBalloon.setBitmap(yellowBalloonLarge);
							currentBalloon.setBitmap2(yellowOvalLarge);
						}
						if (t == 1) {

							currentBalloon.setBitmap(yellowBalloonMedium);
							currentBalloon.setBitmap2(yellowOvalMedium);
						}
						if (t == 2) {

							currentBalloon.setBitmap(yellowBalloonSmall);
							currentBalloon.setBitmap2(yellowOvalSmall);
						}

					} else if (temp == 2) {

						if (t == 0) {

							currentBalloon.setBitmap(orangeBalloonLarge);
							currentBalloon.setBitmap2(orangeOvalLarge);
						}
						if (t == 1) {

							currentBalloon.setBitmap(orangeBalloonMedium);
							currentBalloon.setBitmap2(orangeOvalMedium);
						}
						if (t == 2) {

							currentBalloon.setBitmap(orangeBalloonSmall);
							currentBalloon.setBitmap2(orangeOvalSmall);
						}

					} else if (temp == 3) {

						if (t == 0) {

							currentBalloon.setBitmap(pinkBalloonLarge);
							currentBalloon.setBitmap2(pinkOvalLarge);
						}
						if (t == 1) {

							currentBalloon.setBitmap(pinkBalloonMedium);
							currentBalloon.setBitmap2(pinkOvalMedium);
						}
						if (t == 2) {

							currentBalloon.setBitmap(pinkBalloonSmall);
							currentBalloon.setBitmap2(pinkOvalSmall);
						}

					} else if (temp == 4) {

						if (t == 0) {

							currentBalloon.setBitmap(violetBalloonLarge);
							currentBalloon.setBitmap2(violetOvalLarge);

						}
						if (t == 1) {

							currentBalloon.setBitmap(violetBalloonMedium);
							currentBalloon.setBitmap2(violetOvalMedium);

						}
						if (t == 2) {

							currentBalloon.setBitmap(violetBalloonSmall);
							currentBalloon.setBitmap2(violetOvalSmall);

						}

					}

				}

				if (balloonSpeed == 0) {
					fast(i);
				} else if (balloonSpeed == 1) {
					med(i);
				} else if (balloonSpeed == 2) {
					slow(i);
				}

				// Unlike the single-color builders, this one skips placement when the surface size
				// is still 0, leaving the sprite at its default position rather than throwing.
				if (surfaceWidth != 0 && surfaceHeight != 0) {

					currentBalloon.setX(random.nextInt(surfaceWidth));
					currentBalloon.setY(random.nextInt(300) + surfaceHeight);
				}

				balloons.add(currentBalloon);

			}

		}

		/**
		 * Same construction as Greenballons, with the violet images.
		 */
		public void Violetballons() {

			balloons.clear();

			for (int i = 0; i < balloonCount; i++) {
				this.currentBalloon = new BalloonSprite();
				if (balloonSize == 0) {

					currentBalloon.setBitmap(violetBalloonLarge);
					currentBalloon.setBitmap2(violetOvalLarge);

				} else if (balloonSize == 1) {

					currentBalloon.setBitmap(violetBalloonMedium);
					currentBalloon.setBitmap2(violetOvalMedium);

				} else if (balloonSize == 2) {

					currentBalloon.setBitmap(violetBalloonSmall);
					currentBalloon.setBitmap2(violetOvalSmall);

				} else if (balloonSize == 3) {

					int temp = random.nextInt(3);

					if (temp == 0) {

						currentBalloon.setBitmap(violetBalloonLarge);
						currentBalloon.setBitmap2(violetOvalLarge);
					}
					if (temp == 1) {

						currentBalloon.setBitmap(violetBalloonMedium);
						currentBalloon.setBitmap2(violetOvalMedium);
					}
					if (temp == 2) {

						currentBalloon.setBitmap(violetBalloonSmall);
						currentBalloon.setBitmap2(violetOvalSmall);
					}

				}
				if (balloonSpeed == 0) {
					fast(i);
				} else if (balloonSpeed == 1) {
					med(i);
				} else if (balloonSpeed == 2) {
					slow(i);
				}

				currentBalloon.setX(random.nextInt(surfaceWidth));
				currentBalloon.setY(random.nextInt(300) + surfaceHeight);
				balloons.add(currentBalloon);

			}

		}

		/**
		 * Same construction as Greenballons, with the yellow images.
		 */
		public void Yellowballons() {

			balloons.clear();

			for (int i = 0; i < balloonCount; i++) {
				this.currentBalloon = new BalloonSprite();

				if (balloonSize == 0) {

					currentBalloon.setBitmap(yellowBalloonLarge);
					currentBalloon.setBitmap2(yellowOvalLarge);

				} else if (balloonSize == 1) {

					currentBalloon.setBitmap(yellowBalloonMedium);
					currentBalloon.setBitmap2(yellowOvalMedium);

				} else if (balloonSize == 2) {

					currentBalloon.setBitmap(yellowBalloonSmall);
					currentBalloon.setBitmap2(yellowOvalSmall);

				} else if (balloonSize == 3) {

					int temp = random.nextInt(3);

					if (temp == 0) {

						currentBalloon.setBitmap(yellowBalloonLarge);
						currentBalloon.setBitmap2(yellowOvalLarge);

					}

					if (temp == 1) {

						currentBalloon.setBitmap(yellowBalloonMedium);
						currentBalloon.setBitmap2(yellowOvalMedium);

					}

					if (temp == 2) {

						currentBalloon.setBitmap(yellowBalloonSmall);
						currentBalloon.setBitmap2(yellowOvalSmall);

					}
				}
				if (balloonSpeed == 0) {
					fast(i);
				} else if (balloonSpeed == 1) {
					med(i);
				} else if (balloonSpeed == 2) {
					slow(i);
				}

				currentBalloon.setX(random.nextInt(surfaceWidth));
				currentBalloon.setY(random.nextInt(300) + surfaceHeight);
				balloons.add(currentBalloon);

			}

		}

		/**
		 * Moves tilt one degree per frame between -5 and 5. From 0 it counts up to 5 and clears
		 * rising, counts down to -5 and sets it, then counts up again, so a full swing takes 20
		 * frames, about 600 ms at 30 ms per frame.
		 */
		public void angle() {

			if (tilt < 10 && rising) {

				tilt++;

				if (tilt == 5) {

					rising = false;
				}

			} else {

				tilt--;

				if (tilt == -5 && !rising) {

					rising = true;
				}
			}
		}

		/**
		 * Photo mode: loads the balloon outlines and the shape masks, then crops the photo into
		 * each mask. A large mask of 120x150 drawn 2 px into a 125x155 outline leaves 3 px on the
		 * right and bottom, and medium (90x120 in 95x125) and small (70x90 in 75x95) keep the same
		 * margins.
		 */
		public void bitmapchanged1() {

			// Outline sizes in pixels: large 125x155, medium 95x125, small 75x95, as width by
			// height.
			int bH = 155, bW = 125, bM = 95, bM1 = 125, bS = 75, bS1 = 95;

			greenBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.greenballonbig);

			greenBalloonLarge = Bitmap.createScaledBitmap(greenBalloonLarge,
					bW, bH, true);

			greenBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.greenballonmedium);

			greenBalloonMedium = Bitmap.createScaledBitmap(greenBalloonMedium,
					bM, bM1, true);

			greenBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.greenballonsmall);

			greenBalloonSmall = Bitmap.createScaledBitmap(greenBalloonSmall,
					bS, bS1, true);

			orangeBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.orngballoonbig);

			orangeBalloonLarge = Bitmap.createScaledBitmap(orangeBalloonLarge,
					bW, bH, true);

			orangeBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.orngballoonmed);

			orangeBalloonMedium = Bitmap.createScaledBitmap(
					orangeBalloonMedium, bM, bM1, true);

			orangeBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.orngballoonsmall);

			orangeBalloonSmall = Bitmap.createScaledBitmap(orangeBalloonSmall,
					bS, bS1, true);

			pinkBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.p_balloonbig);

			pinkBalloonLarge = Bitmap.createScaledBitmap(pinkBalloonLarge, bW,
					bH, true);

			pinkBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.p_balloonmed);

			pinkBalloonMedium = Bitmap.createScaledBitmap(pinkBalloonMedium,
					bM, bM1, true);

			pinkBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.p_balloonsmall);

			pinkBalloonSmall = Bitmap.createScaledBitmap(pinkBalloonSmall, bS,
					bS1, true);

			yellowBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.ballonyellowbig);

			yellowBalloonLarge = Bitmap.createScaledBitmap(yellowBalloonLarge,
					bW, bH, true);

			yellowBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.ballonyellowmed);

			yellowBalloonMedium = Bitmap.createScaledBitmap(yellowBalloonMedium,
					bM, bM1, true);

			yellowBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.ballonyellowsmall);

			yellowBalloonSmall = Bitmap.createScaledBitmap(yellowBalloonSmall,
					bS, bS1, true);

			violetBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.v_balloonbig);

			violetBalloonLarge = Bitmap.createScaledBitmap(violetBalloonLarge,
					bW, bH, true);

			violetBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.v_balloonmed);

			violetBalloonMedium = Bitmap.createScaledBitmap(
					violetBalloonMedium, bM, bM1, true);

			violetBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.v_balloonsmall);

			violetBalloonSmall = Bitmap.createScaledBitmap(violetBalloonSmall,
					bS, bS1, true);

			// End of balloon defining and scaling

			int t4 = 120, t3 = 150, t2 = 90, t1 = 70;

			// Mask sizes: large is t4 by t3 (120x150), medium t2 by t4 (90x120), small t1 by t2
			// (70x90).
			greenSourceLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.green120x150);

			greenSourceLarge = Bitmap.createScaledBitmap(greenSourceLarge,
					t4, t3, true);

			greenSourceMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.green90x120);

			greenSourceMedium = Bitmap.createScaledBitmap(greenSourceMedium, t2,
					t4, true);

			greenSourceSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.green70x90);

			greenSourceSmall = Bitmap.createScaledBitmap(greenSourceSmall, t1,
					t2, true);

			orangeSourceLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.orange150x120);

			orangeSourceLarge = Bitmap.createScaledBitmap(orangeSourceLarge,
					t4, t3, true);

			orangeSourceMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.orange90x120);

			orangeSourceMedium = Bitmap.createScaledBitmap(orangeSourceMedium,
					t2, t4, true);

			orangeSourceSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.orange70x90);

			orangeSourceSmall = Bitmap.createScaledBitmap(orangeSourceSmall, t1,
					t2, true);

			pinkSourceLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.pink150x120);

			pinkSourceLarge = Bitmap.createScaledBitmap(pinkSourceLarge, t4, t3,
					true);

			pinkSourceMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.pink90x120);

			pinkSourceMedium = Bitmap.createScaledBitmap(pinkSourceMedium, t2,
					t4, true);

			pinkSourceSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.pink70x90);

			pinkSourceSmall = Bitmap
					.createScaledBitmap(pinkSourceSmall, t1, t2, true);

			yellowSourceLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellow120x150);

			yellowSourceLarge = Bitmap.createScaledBitmap(yellowSourceLarge, t4,
					t3, true);

			yellowSourceMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellow90x120);

			yellowSourceMedium = Bitmap.createScaledBitmap(yellowSourceMedium,
					t2, t4, true);

			yellowSourceSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellow70x90);

			yellowSourceSmall = Bitmap
					.createScaledBitmap(yellowSourceSmall, t1, t2, true);

			violetSourceLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.voilet120x150);

			violetSourceLarge = Bitmap.createScaledBitmap(violetSourceLarge, t4,
					t3, true);

			violetSourceMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.voilet90x120);

			violetSourceMedium = Bitmap.createScaledBitmap(violetSourceMedium,
					t2, t4, true);

			violetSourceSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.voilet70x90);

			violetSourceSmall = Bitmap
					.createScaledBitmap(violetSourceSmall, t1, t2, true);

			// End of oval balloon defining and scaling

			greenOvalLarge = getOvalCroppedBitmap(photo, greenSourceLarge);
			// Each crop scales the full photo again to that mask's size, so a change of photo
			// takes effect only when this method runs again.
			greenOvalMedium = getOvalCroppedBitmap(photo, greenSourceMedium);
			greenOvalSmall = getOvalCroppedBitmap(photo, greenSourceSmall);

			orangeOvalLarge = getOvalCroppedBitmap(photo, orangeSourceLarge);
			orangeOvalMedium = getOvalCroppedBitmap(photo, orangeSourceMedium);
			orangeOvalSmall = getOvalCroppedBitmap(photo, orangeSourceSmall);

			pinkOvalLarge = getOvalCroppedBitmap(photo, pinkSourceLarge);
			pinkOvalMedium = getOvalCroppedBitmap(photo, pinkSourceMedium);
			pinkOvalSmall = getOvalCroppedBitmap(photo, pinkSourceSmall);

			yellowOvalLarge = getOvalCroppedBitmap(photo, yellowSourceLarge);
			yellowOvalMedium = getOvalCroppedBitmap(photo, yellowSourceMedium);
			yellowOvalSmall = getOvalCroppedBitmap(photo, yellowSourceSmall);

			violetOvalLarge = getOvalCroppedBitmap(photo, violetSourceLarge);
			violetOvalMedium = getOvalCroppedBitmap(photo, violetSourceMedium);
			violetOvalSmall = getOvalCroppedBitmap(photo, violetSourceSmall);

		}

		/**
		 * Without a photo, the plain mask shapes become the balloon images, at the mask sizes
		 * 120x150, 90x120 and 70x90. The oval fields keep whatever they held, since nothing draws
		 * them while withPhoto is false.
		 */
		public void bitmapchanged2() {

			int t4 = 120, t3 = 150, t2 = 90, t1 = 70;

			greenBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.green120x150);

			greenBalloonLarge = Bitmap.createScaledBitmap(greenBalloonLarge, t4,
					t3, true);

			greenBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.green90x120);

			greenBalloonMedium = Bitmap.createScaledBitmap(greenBalloonMedium,
					t2, t4, true);

			greenBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.green70x90);

			greenBalloonSmall = Bitmap.createScaledBitmap(greenBalloonSmall, t1,
					t2, true);

			orangeBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.orange150x120);

			orangeBalloonLarge = Bitmap.createScaledBitmap(orangeBalloonLarge,
					t4, t3, true);

			orangeBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.orange90x120);

			orangeBalloonMedium = Bitmap.createScaledBitmap(orangeBalloonMedium,
					t2, t4, true);

			orangeBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.orange70x90);

			orangeBalloonSmall = Bitmap.createScaledBitmap(orangeBalloonSmall,
					t1, t2, true);

			pinkBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.pink150x120);

			pinkBalloonLarge = Bitmap
					.createScaledBitmap(pinkBalloonLarge, t4, t3, true);

			pinkBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.pink90x120);

			pinkBalloonMedium = Bitmap.createScaledBitmap(pinkBalloonMedium, t2,
					t4, true);

			pinkBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.pink70x90);

			pinkBalloonSmall = Bitmap
					.createScaledBitmap(pinkBalloonSmall, t1, t2, true);

			yellowBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellow120x150);

			yellowBalloonLarge = Bitmap.createScaledBitmap(yellowBalloonLarge,
					t4, t3, true);

			yellowBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellow90x120);

			yellowBalloonMedium = Bitmap.createScaledBitmap(yellowBalloonMedium,
					t2, t4, true);

			yellowBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellow70x90);

			yellowBalloonSmall = Bitmap
					.createScaledBitmap(yellowBalloonSmall, t1, t2, true);

			violetBalloonLarge = BitmapFactory.decodeResource(getResources(),
					R.drawable.voilet120x150);

			violetBalloonLarge = Bitmap.createScaledBitmap(violetBalloonLarge,
					t4, t3, true);

			violetBalloonMedium = BitmapFactory.decodeResource(getResources(),
					R.drawable.voilet90x120);

			violetBalloonMedium = Bitmap.createScaledBitmap(violetBalloonMedium,
					t2, t4, true);

			violetBalloonSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.voilet70x90);

			violetBalloonSmall = Bitmap.createScaledBitmap(violetBalloonSmall,
					t1, t2, true);

		}

		/**
		 * Reloads every setting and rebuilds the sprites. The order matters: the photo comes
		 * before the crops, and the bitmaps come before the builders, which copy bitmap references
		 * into each new sprite.
		 */
		public void eventchanged() {

			// Cleared first, so a balloonType outside 0..5 leaves the wallpaper with no balloons.
			balloons.clear();

			selectedItem = prefs.getString("selected item", "camera");

			if (selectedItem.equals("camera")) {

				if (PhotoHolder.photoBitmap == null) {

					PhotoHolder.photoBitmap = defaultPhoto;

				}

				photo = PhotoHolder.photoBitmap;

			}

			if (selectedItem.equals("galery")) {

				if (PhotoHolder.photoBitmap == null) {

					PhotoHolder.photoBitmap = defaultPhoto;

				}

				photo = PhotoHolder.photoBitmap;

			}

			int i = prefs.getInt("Backgroundvalue", 0);
			this.background = BitmapFactory.decodeResource(getResources(),
					backgroundIds[i]);

			Boolean addPhoto = prefs.getBoolean("photoadd", false);

			if (addPhoto) {

				// Cropping needs a photo; this covers a stored item other than "camera" or
				// "galery", which sets no photo above.
				if (photo == null) {
					photo = defaultPhoto;
				}

				bitmapchanged1();

			}

			if (!addPhoto) {

				bitmapchanged2();

			}

			balloonQty = prefs.getInt("Ballonqty", 1);

			balloonSpeed = prefs.getInt("Ballonspeed", 1);

			balloonSize = prefs.getInt("Ballonsize", 1);

			// A balloonQty outside 0..2 keeps the previous balloonCount, which starts at 0.
			if (balloonQty == 0)

				balloonCount = 20;

			if (balloonQty == 1)

				balloonCount = 15;

			if (balloonQty == 2)

				balloonCount = 10;

			balloonType = prefs.getInt("Ballonvalue", 0);

			if (balloonType == 0) {

				Randomballons();
			} else if (balloonType == 1) {
				Yellowballons();
			} else if (balloonType == 2) {
				Greenballons();
			} else if (balloonType == 3) {
				Pinkballons();
			} else if (balloonType == 4) {
				Orangeballons();
			} else if (balloonType == 5) {
				Violetballons();
			}
		}

		// Masks the photo, scaled to the shape's size, with the given balloon shape
		public Bitmap getOvalCroppedBitmap(Bitmap bitmap, Bitmap shape) {

			// The photo is stretched to the mask's size without keeping its aspect ratio; a
			// 400x300 photo becomes 120x150 for the large mask.
			bitmap = Bitmap.createScaledBitmap(bitmap, shape.getWidth(),
					shape.getHeight(), true);

			// The output takes the mask's config and size, so the crop lines up pixel for pixel
			// with the mask.
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), shape.getConfig());
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();

			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.FILL);
			// Clears the new bitmap to fully transparent, so only pixels covered by the mask get
			// color.
			canvas.drawARGB(0, 0, 0, 0);

			// The color is opaque, so the mask is drawn at full alpha.
			paint.setColor(Color.parseColor("#BAB399"));

			canvas.drawBitmap(shape, 0, 0, paint);

			// SRC_IN keeps the photo only where the mask already has alpha, which cuts the photo
			// to the balloon shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);

			paint.setXfermode(null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(10);

			return output;
		}

		/**
		 * Steps are chosen by sprite index. When i%4 is 0 the step is (-3, -5); other even indices
		 * give (2, -4); odd multiples of 3 set only y to -3; other odd indices give (0, -6). For
		 * example i=0 gives (-3,-5), i=1 (0,-6), i=2 (2,-4), i=3 y -3.
		 */
		public void med(int i) {

			if (i % 2 == 0) {

				if (i % 4 == 0) {

					currentBalloon.setX_inc(-3);
					currentBalloon.setY_inc(-5);

				} else {

					currentBalloon.setX_inc(2);
					currentBalloon.setY_inc(-4);
				}
			} else {

				if (i % 3 == 0) {

					currentBalloon.setY_inc(-3);

				} else {

					currentBalloon.setX_inc(0);
					currentBalloon.setY_inc(-6);

				}
			}

		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {

			// Settings are read here, but sprites are built only in eventchanged, which runs from
			// onVisibilityChanged.
			super.onCreate(surfaceHolder);
			// Without this the engine gets no onTouchEvent, so no tap bursts or slides a balloon.
			setTouchEventsEnabled(true);

			int i = prefs.getInt("Backgroundvalue", 0);
			this.background = BitmapFactory.decodeResource(getResources(),
					backgroundIds[i]);

			balloonType = prefs.getInt("Ballonvalue", 0);

			balloonQty = prefs.getInt("Ballonqty", 1);

			balloonSpeed = prefs.getInt("Ballonspeed", 1);

			balloonSize = prefs.getInt("Ballonsize", 1);

		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			// Scrolling the home screen repaints at once; Drawbaloon also resets the pending loop
			// post to 30 ms from now.
			Drawbaloon();

		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {

			// Stores the size that all placement uses through nextInt(surfaceWidth) and the 300 px
			// band under surfaceHeight; sprites already placed keep their positions until they
			// respawn.
			super.onSurfaceChanged(holder, format, width, height);
			surfaceWidth = width;
			surfaceHeight = height;

			balloonQty = prefs.getInt("Ballonqty", 1);

			balloonSpeed = prefs.getInt("Ballonspeed", 1);

			balloonSize = prefs.getInt("Ballonsize", 1);

			if (balloonQty == 0)

				balloonCount = 20;

			if (balloonQty == 1)

				balloonCount = 15;

			if (balloonQty == 2)

				balloonCount = 10;

		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {

			super.onSurfaceDestroyed(holder);
			// Clearing running before removing callbacks stops a frame already in progress from
			// reposting the loop.
			running = false;
			handler.removeCallbacks(drawLoop);
			balloons.clear();

		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			super.onTouchEvent(event);
			touchX = (int) event.getX();
			touchY = (int) event.getY();

			// Only the initial press counts; moves and releases do nothing here.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				for (int i = 0; i < balloons.size(); i++) {

					// The hit test uses the unrotated bitmap box with strict bounds, so a touch
					// exactly on the edge misses. The loop does not stop at a hit, so with
					// overlapping balloons each one reacts and the last hit sets touchedIndex.
					if (touchX > balloons.get(i).getX()
							&& touchX < (balloons.get(i).getX() + balloons
									.get(i).getBitmap().getWidth())
							&& touchY > balloons.get(i).getY()
							&& touchY < (balloons.get(i).getY() + balloons
									.get(i).getBitmap().getHeight())) {

						touched = true;

						touchedIndex = i;

						sliding = true;

						Boolean burst = prefs.getBoolean("Checkboxvalue", true);

						if (burst) {

							Boolean sound = prefs.getBoolean("brstsndchkbox",
									true);

							if (sound) {
								// A new player for each burst; the listener below stops and
								// releases it once playback ends.
								popSound = MediaPlayer.create(
										getApplicationContext(),
										R.raw.balloon_pop_sound);
								popSound.start();
								popSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer player) {
										player.stop();
										player.release();
									}
								});

							}
							// The bitmap is passed before ontouch moves the sprite, so the pop
							// frames match the tapped balloon's color.
							ontouch(balloons.get(i).getBitmap());

						} else {

							onslide();
						}
					}

				}

			}

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// The loop runs only while visible; the removeCallbacks branch stops any pending frame
			// when the wallpaper is hidden.
			running = visible;

			if (visible) {

				handler.post(drawLoop);

			} else {
				handler.removeCallbacks(drawLoop);
			}

			// Every visibility change rebuilds the sprites from prefs, so balloons start again
			// from below the screen each time the wallpaper is shown or hidden.
			eventchanged();

		}

		/**
		 * Picks one of four ranges for the push step: x 2..5 with y 5..8, x 1..4 with y 6..9, x
		 * 5..8 with y 1..4, or x 0..3 with y 4..7. x is never negative and y is always positive,
		 * so the balloon drifts right and down. alpha restarts at 200.
		 */
		public void onslide() {
			this.slideBalloon = new BalloonSprite();

			alpha = 200;

			int slideNo = random.nextInt(4);

			if (slideNo == 0) {

				slideBalloon.setX_inc(random.nextInt(4) + 2);
				slideBalloon.setY_inc(random.nextInt(4) + 5);

			} else if (slideNo == 1) {

				slideBalloon.setX_inc(4 - random.nextInt(4));
				slideBalloon.setY_inc(random.nextInt(4) + 6);

			} else if (slideNo == 2) {

				slideBalloon.setX_inc(random.nextInt(4) + 5);
				slideBalloon.setY_inc(4 - random.nextInt(4));

			} else if (slideNo == 3) {

				slideBalloon.setX_inc(3 - random.nextInt(4));
				slideBalloon.setY_inc(7 - random.nextInt(4));

			}
			slideBalloon.setAlpha(alpha);

		}

		/**
		 * Respawns the tapped balloon at a random x on the bottom edge, then spawns six fragments
		 * at the touch point, each with a random pop frame and one of eight fixed directions.
		 */
		public void ontouch(Bitmap bitmap) {

			balloons.get(touchedIndex).setBitmap(
					balloons.get(touchedIndex).getBitmap());

			// nextInt needs surfaceWidth to be positive, so the surface size must already be
			// known.
			balloons.get(touchedIndex).setX(random.nextInt(surfaceWidth));
			balloons.get(touchedIndex).setY(surfaceHeight);

			// Must run before the loop below, which copies popFrame references into the fragments.
			this.touchballonselection(bitmap);

			for (int i = 0; i < 6; i++) {
				slideBalloon = new BalloonSprite();
				// Fragments fade 20 per frame in touchballon from 200, so each is drawn ten times,
				// the last at alpha 0, and is then removed, about 300 ms in all.
				alpha = 200;
				int temp = random.nextInt(6);

				if (temp == 0) {

					slideBalloon.setBitmap(popFrame1);

				}

				if (temp == 1) {

					slideBalloon.setBitmap(popFrame2);

				}

				if (temp == 2) {

					slideBalloon.setBitmap(popFrame3);

				}

				if (temp == 3) {

					slideBalloon.setBitmap(popFrame4);

				}

				if (temp == 4) {

					slideBalloon.setBitmap(popFrame5);

				}

				if (temp == 5) {

					slideBalloon.setBitmap(popFrame6);

				}

				slideBalloon.setX(touchX);
				slideBalloon.setY(touchY);

				int k = random.nextInt(8);

				if (k == 0) {

					slideBalloon.setX_inc(5);
					slideBalloon.setY_inc(7);

				}

				else if (k == 1) {

					slideBalloon.setX_inc(9);
					slideBalloon.setY_inc(1);

				}

				else if (k == 2) {

					slideBalloon.setX_inc(4);
					slideBalloon.setY_inc(-6);

				} else if (k == 3) {

					slideBalloon.setX_inc(-6);
					slideBalloon.setY_inc(4);

				}

				else if (k == 4) {

					slideBalloon.setX_inc(-1);
					slideBalloon.setY_inc(-9);

				} else if (k == 5) {

					slideBalloon.setX_inc(-9);
					slideBalloon.setY_inc(-1);

				}

				else if (k == 6) {

					slideBalloon.setX_inc(-5);
					slideBalloon.setY_inc(7);

				}

				else if (k == 7) {

					slideBalloon.setX_inc(-7);
					slideBalloon.setY_inc(5);

				}

				slideBalloon.setAlpha(alpha);

				touchBalloons.add(slideBalloon);

			}

		}

		/**
		 * Unlike fast and med, the step here is random rather than tied to the index. Choices 2
		 * and 3 set only y, leaving x at the new sprite's default.
		 */
		public void slow(int i) {

			int yPath = random.nextInt(5);

			if (yPath == 0) {

				currentBalloon.setX_inc(-2);
				currentBalloon.setY_inc(-3);

			}

			else if (yPath == 1) {

				currentBalloon.setX_inc(2);
				currentBalloon.setY_inc(-4);

			}

			else if (yPath == 2) {

				currentBalloon.setY_inc(-5);

			}

			else if (yPath == 3) {

				currentBalloon.setY_inc(-3);

			} else {

				currentBalloon.setX_inc(0);
				currentBalloon.setY_inc(-2);

			}

		}

		/**
		 * Same index pattern as med with larger steps: (-2,-9) when i%4 is 0, (2,-8) for other
		 * even indices, y only -7 for odd multiples of 3, else (0,-6).
		 */
		public void fast(int i) {

			if (i % 2 == 0) {

				if (i % 4 == 0) {

					currentBalloon.setX_inc(-2);
					currentBalloon.setY_inc(-9);

				} else {

					currentBalloon.setX_inc(2);
					currentBalloon.setY_inc(-8);

				}
			} else {

				if (i % 3 == 0) {

					currentBalloon.setY_inc(-7);

				} else {

					currentBalloon.setX_inc(0);
					currentBalloon.setY_inc(-6);

				}
			}

		}

		
		/**
		 * Advances each fragment by its step and fades it by 20 before drawing, so the first
		 * visible frame is already at 180. Each fragment is drawn centered on its position.
		 */
		public void touchballon(Canvas c, Paint p) {

			for (int i = 0; i < touchBalloons.size(); i++) {

				this.touchBalloons.get(i).setAlpha(
						touchBalloons.get(i).getAlpha() - 20);

				p.setAlpha(touchBalloons.get(i).getAlpha());
				touchBalloons.get(i).setX(
						touchBalloons.get(i).getX()
								+ touchBalloons.get(i).getX_inc());

				touchBalloons.get(i).setY(
						touchBalloons.get(i).getY()
								+ touchBalloons.get(i).getY_inc());

				c.drawBitmap(touchBalloons.get(i).getBitmap(),
						touchBalloons.get(i).getX()
								- touchBalloons.get(i).getBitmap().getWidth()
								/ 2, touchBalloons.get(i).getY()
								- touchBalloons.get(i).getBitmap().getHeight()
								/ 2, p);

				if (touchBalloons.get(i).getAlpha() < 5) {

					// The post-decrement makes the next pass check index i again, where the
					// following fragment has shifted, so no fragment is skipped.
					touchBalloons.remove(i--);
				}

			}

		}

		/**
		 * Matches the tapped bitmap by reference against the current color fields. A bitmap that
		 * matches none, such as one kept from before the fields were reloaded, leaves the pop
		 * frames unchanged; they start out null.
		 */
		public void touchballonselection(Bitmap b) {

			if (b == greenBalloonLarge || b == greenBalloonMedium
					|| b == greenBalloonSmall) {

				popFrame1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g1);

				popFrame2 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g2);

				popFrame3 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g3);

				popFrame4 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g4);

				popFrame5 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g5);

				popFrame6 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g6);

			}

			if (b == pinkBalloonLarge || b == pinkBalloonMedium
					|| b == pinkBalloonSmall) {

				popFrame1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.p1);

				popFrame2 = BitmapFactory.decodeResource(getResources(),
						R.drawable.p2);
				popFrame3 = BitmapFactory.decodeResource(getResources(),
						R.drawable.p3);
				popFrame4 = BitmapFactory.decodeResource(getResources(),
						R.drawable.p4);
				popFrame5 = BitmapFactory.decodeResource(getResources(),
						R.drawable.p5);
				popFrame6 = BitmapFactory.decodeResource(getResources(),
						R.drawable.p6);
			}

			if (b == orangeBalloonLarge || b == orangeBalloonMedium
					|| b == orangeBalloonSmall) {

				popFrame1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.o1);

				popFrame2 = BitmapFactory.decodeResource(getResources(),
						R.drawable.o2);
				popFrame3 = BitmapFactory.decodeResource(getResources(),
						R.drawable.o3);
				popFrame4 = BitmapFactory.decodeResource(getResources(),
						R.drawable.o4);
				popFrame5 = BitmapFactory.decodeResource(getResources(),
						R.drawable.o5);
				popFrame6 = BitmapFactory.decodeResource(getResources(),
						R.drawable.o6);

			}

			if (b == yellowBalloonLarge || b == yellowBalloonMedium
					|| b == yellowBalloonSmall) {

				popFrame1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.y1);
				popFrame2 = BitmapFactory.decodeResource(getResources(),
						R.drawable.y2);
				popFrame3 = BitmapFactory.decodeResource(getResources(),
						R.drawable.y3);
				popFrame4 = BitmapFactory.decodeResource(getResources(),
						R.drawable.y4);
				popFrame5 = BitmapFactory.decodeResource(getResources(),
						R.drawable.y5);
				popFrame6 = BitmapFactory.decodeResource(getResources(),
						R.drawable.y6);

			}

			if (b == violetBalloonLarge || b == violetBalloonMedium
					|| b == violetBalloonSmall) {

				popFrame1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.v1);
				popFrame2 = BitmapFactory.decodeResource(getResources(),
						R.drawable.v2);
				popFrame3 = BitmapFactory.decodeResource(getResources(),
						R.drawable.v3);
				popFrame4 = BitmapFactory.decodeResource(getResources(),
						R.drawable.v4);
				popFrame5 = BitmapFactory.decodeResource(getResources(),
						R.drawable.v5);
				popFrame6 = BitmapFactory.decodeResource(getResources(),
						R.drawable.v6);

			}

		}

	}

}
