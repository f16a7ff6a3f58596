/*
 * Defines how protocol items get icons. A factory builds an ImageIconWrapper for an item, which
 * holds a primary icon, a secondary icon and a left or right anchor, and it can also report the
 * anchor on its own. DEFAULT is a NullIconFactory instance.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import javax.swing.ImageIcon;

public interface IconFactory {
  public static final IconFactory DEFAULT = new NullIconFactory();

  ImageIconWrapper createIconWrapper(ProtocolItem2 protocolItem2);

  ImageIconWrapper.ImageAnchor anchorFor(ProtocolItem2 protocolItem2);

  /**
   * All three fields are final and set only in the constructor, and no setters exist.
   */
  public static class ImageIconWrapper {
    private final ImageIcon primaryIcon;
    private final ImageIcon secondaryIcon;
    private final ImageAnchor anchor;

    public ImageIconWrapper(ImageIcon primaryIcon, ImageIcon secondaryIcon,
        ImageAnchor anchor) {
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

    public ImageAnchor getAnchor() {
      return anchor;
    }

    public enum ImageAnchor {
      LEFT, RIGHT
    }
  }
}
