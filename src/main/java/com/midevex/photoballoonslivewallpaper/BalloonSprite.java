package com.midevex.photoballoonslivewallpaper;

import android.graphics.Bitmap;

/**
 * The Class BalloonSprite.
 */
public class BalloonSprite {

	/** The x location of balloon. */
	int x;

	/** The y location of balloon. */
	int y;

	/** The first bitmap of balloon. */
	Bitmap bitmap;

	/** The second bitmap of balloon. */
	Bitmap bitmap2;

	/** The x increment of balloon. */
	int x_inc;

	/** The y increment of balloon. */
	int y_inc;

	/** The transparency of balloon. */

	int alpha;

	/**
	 * Gets the alpha.
	 *
	 * @return the alpha
	 */
	public int getAlpha() {
		return alpha;
	}

	/**
	 * Gets the bitmap.
	 *
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Gets the bitmap2.
	 *
	 * @return the bitmap2
	 */
	public Bitmap getBitmap2() {
		return bitmap2;
	}

	/**
	 * Gets the x.
	 *
	 * @return the x
	 */
	public int getX() {
		return x;
	}

	/**
	 * Gets the x_inc.
	 *
	 * @return the x_inc
	 */
	public int getX_inc() {
		return x_inc;
	}

	/**
	 * Gets the y.
	 *
	 * @return the y
	 */
	public int getY() {
		return y;
	}

	/**
	 * Gets the y_inc.
	 *
	 * @return the y_inc
	 */
	public int getY_inc() {
		return y_inc;
	}

	/**
	 * Sets the alpha.
	 *
	 * @param alpha
	 *            the new alpha
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * Sets the variable bitmap.
	 *
	 * @param bitmap
	 *            the new bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Sets the bitmap2.
	 *
	 * @param bitmap2
	 *            the new bitmap2
	 */
	public void setBitmap2(Bitmap bitmap2) {
		this.bitmap2 = bitmap2;
	}

	/**
	 * Sets the x.
	 *
	 * @param x
	 *            the new x
	 */
	public void setX(int x) {
		this.x = x;
	}

	/**
	 * Sets the x_inc.
	 *
	 * @param x_inc
	 *            the new x_inc
	 */
	public void setX_inc(int x_inc) {
		this.x_inc = x_inc;
	}

	/**
	 * Sets the y.
	 *
	 * @param y
	 *            the new y
	 */
	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Sets the y_inc.
	 *
	 * @param y_inc
	 *            the new y_inc
	 */
	public void setY_inc(int y_inc) {
		this.y_inc = y_inc;
	}

}
