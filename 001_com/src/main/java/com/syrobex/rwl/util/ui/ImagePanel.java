/*
 * Panel that paints one image, either at its natural size or stretched to the panel's bounds, and
 * reports the image's size and aspect ratio to proportional thumbnail layouts, with zero padding.
 * The preferred size follows the image while one is set, and setImage revalidates so the layout
 * picks up a new size.
 */
package com.syrobex.rwl.util.ui;

import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout.ProportionalComponent;
import com.syrobex.lib.desktoputilities.util.ImageSize;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class ImagePanel extends JPanel implements ProportionalComponent, ImageSize {
  private Image mImage;
  private final boolean mFitToBounds;

  /**
   * Loads the image from the shared resource folder and draws it at its natural size.
   */
  public ImagePanel(String imagePath) {
    this(GuiCache.loadImage(imagePath).getImage(), false);
  }

  public ImagePanel(Image image, boolean fitToBounds) {
    mFitToBounds = fitToBounds;
    mImage = image;
  }

  public void setImage(Image image) {
    mImage = image;
    revalidate();
  }

  public Image getImage() {
    return mImage;
  }

  @Override
  public int getImageWidth() {
    // With a null observer, an image whose size is not yet known returns -1; both getters require
    // a non-null image.
    return mImage.getWidth(null);
  }

  @Override
  public int getImageHeight() {
    return mImage.getHeight(null);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    Graphics2D g2d = (Graphics2D) g;
    // Bilinear interpolation smooths the image whenever the drawn size differs from its natural
    // size, as in fit-to-bounds mode.
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

    if (mImage != null) {
      g2d.drawImage(mImage, 0, 0, computeWidth(), computeHeight(), null);
    }
  }

  @Override
  public Dimension getPreferredSize() {
    if (mImage != null) {
      return new Dimension(getImageWidth(), getImageHeight());
    } else {
      return super.getPreferredSize();
    }
  }

  @Override
  public double getAspectRatio() {
    // Example: a 300x200 image gives 1.5.
    return ((double) getImageWidth()) / getImageHeight();
  }

  @Override
  public int getPaddingAlongTheYAxis() {
    return 0;
  }

  @Override
  public int getPaddingAlongTheXAxis() {
    return 0;
  }

  private int computeWidth() {
    // In fit mode the image fills the whole panel and is stretched if the panel's proportions
    // differ from the image's.
    if (mFitToBounds) {
      return getWidth();
    } else {
      return getImageWidth();
    }
  }

  private int computeHeight() {
    if (mFitToBounds) {
      return getHeight();
    } else {
      return getImageHeight();
    }
  }
}
