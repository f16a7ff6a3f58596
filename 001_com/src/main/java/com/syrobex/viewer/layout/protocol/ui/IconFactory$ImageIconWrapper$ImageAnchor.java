package com.syrobex.viewer.layout.protocol.ui;

public enum IconFactory$ImageIconWrapper$ImageAnchor {
  LEFT, RIGHT
}
