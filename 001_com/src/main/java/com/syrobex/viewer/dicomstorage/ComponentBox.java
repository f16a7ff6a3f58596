/*
 * Collects the inclusive edges and pixel count of one linked component; edges grow through direct
 * field writes while runs are added or components merged. Width and height count both edge pixels.
 * Sorting boxes puts the largest pixel count first.
 */
package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;

class ComponentBox implements Comparable {
	int top;
	int bottom;
	int left;
	int right;
	private long pixelSum = 0L;

	public ComponentBox(int top, int left, int bottom, int right) {
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}

	public void addWeight(long l) {
		pixelSum += l;
	}

	public long getPixelSum() {
		return pixelSum;
	}

	public Rectangle getBounds() {
		return new Rectangle(left, top, getWidth(), getHeight());
	}

	public int getWidth() {
		return right - left + 1;
	}

	public int getHeight() {
		return bottom - top + 1;
	}

	// Orders heavier boxes first.
	public int compareByWeight(ComponentBox s2) {
		long w1 = getPixelSum();
		long w2 = s2.getPixelSum();
		if (w1 < w2) {
			return 1;
		} else if (w1 > w2) {
			return -1;
		} else {
			return 0;
		}
	}

	public int compareTo(Object o) {
		return compareByWeight((ComponentBox) o);
	}
}
