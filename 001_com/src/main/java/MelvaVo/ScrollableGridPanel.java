/*
 * Single-cell panel for a scroll pane viewport: it stretches to the viewport's height but keeps
 * its own preferred width, so scrolling happens only horizontally.
 */
package MelvaVo;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

class ScrollableGridPanel extends JPanel implements Scrollable {
  
  public ScrollableGridPanel() {
    setLayout(new GridLayout(1, 1));
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    return true;
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    return false;
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    // Both increments ignore orientation: a block step moves by the visible width and a unit step
    // by the visible height.
    return visibleRect.width;
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle vr, int orientation, int direction) {
    return vr.height;
  }

}
