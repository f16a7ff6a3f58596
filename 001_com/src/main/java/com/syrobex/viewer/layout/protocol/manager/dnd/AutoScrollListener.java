/*
 * Runs on each tick of the auto-scroll timer. It moves the owner's scroll strip one step further,
 * then either stops the owner once the view edge is reached or scrolls the strip into view.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class AutoScrollListener implements ActionListener
{
  final AutoScrollTimerTask owner;

  AutoScrollListener(final AutoScrollTimerTask owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent e)
  {
    owner.scrollRect = AutoScrollTimerTask.advanceRect(owner.direction, owner.scrollRect,
        AutoScrollTimerTask.getScrollStep(owner.elapsedMillis()));

    // The edge is checked after the strip has moved, so the tick that finds the edge stops the
    // timer without scrolling.
    if (AutoScrollTimerTask.isAtEdge(owner.scrollPane, owner.direction))
    {
      owner.stop();
    }
    else
    {
      ((JComponent) owner.scrollPane.getViewport().getView()).scrollRectToVisible(owner.scrollRect);
    }
  }
}
