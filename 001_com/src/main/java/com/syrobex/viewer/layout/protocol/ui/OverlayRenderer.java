/*
 * Contract for drawing an overlay for one protocol item onto a component's graphics, at a given
 * location and scale, returning an int.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.awt.Component;
import java.awt.Graphics2D;

public interface OverlayRenderer {
  int renderOverlay(Component component, Graphics2D graphics2D, int i, int j, int k, ProtocolItem2 item,
      OverlayRenderingUtilities.OverlayLocation location, ScaleFactor scaleFactor);
}
