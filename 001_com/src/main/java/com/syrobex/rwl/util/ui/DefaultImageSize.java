/*
 * Immutable width and height pair for ImageSize; toString prints, for example, (w:640, h:480) for
 * a 640 by 480 size.
 */
package com.syrobex.rwl.util.ui;

import com.syrobex.lib.desktoputilities.util.ImageSize;

public class DefaultImageSize implements ImageSize {
  private final int mWidth;
  private final int mHeight;

  public DefaultImageSize(int width, int height) {
    mWidth = width;
    mHeight = height;
  }

  @Override
  public int getImageHeight() {
    return mHeight;
  }

  @Override
  public int getImageWidth() {
    return mWidth;
  }

  @Override
  public String toString() {
    return "(w:" + getImageWidth() + ", h:" + getImageHeight() + ")";
  }
}
