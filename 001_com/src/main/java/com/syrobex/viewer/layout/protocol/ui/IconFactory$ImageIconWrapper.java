package com.syrobex.viewer.layout.protocol.ui;

import javax.swing.ImageIcon;

/**
 * Holds two icons and the side they are anchored to. Any of these may be null, since nothing here
 * checks.
 */
public class IconFactory$ImageIconWrapper {
  private final ImageIcon primaryIcon;
  private final ImageIcon secondaryIcon;
  private final IconFactory$ImageIconWrapper$ImageAnchor anchor;

  public IconFactory$ImageIconWrapper(ImageIcon primaryIcon, ImageIcon secondaryIcon,
      IconFactory$ImageIconWrapper$ImageAnchor anchor) {
    this.primaryIcon = primaryIcon;
    this.secondaryIcon = secondaryIcon;
    this.anchor = anchor;
  }

  public ImageIcon getPrimaryIcon() {
    return primaryIcon;
  }

  public ImageIcon getSecondaryIcon() {
    return secondaryIcon;
  }

  public IconFactory$ImageIconWrapper$ImageAnchor getAnchor() {
    return anchor;
  }
}
