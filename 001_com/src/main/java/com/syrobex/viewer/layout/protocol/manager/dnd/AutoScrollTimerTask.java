/*
 * Drives horizontal auto-scrolling of a scroll pane during a drag. On each drag-over,
 * updateAutoScroll starts the Swing timer when the pointer is within 40 pixels of the left or
 * right side, and stops it when the pointer is in neither zone. While the timer runs,
 * AutoScrollListener handles each tick: it reads and replaces scrollRect and direction here,
 * moving a strip beyond the visible area and asking the view to scroll that strip into sight.
 * start may only be called while the timer is stopped, and stop does nothing when it is idle.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.Timer;

class AutoScrollTimerTask
{
  private static final int SCROLL_DELAY_MS = 80; // smaller number scrolls faster
  private static final int SLOW_SCROLL_STEP = 20; // bigger number scrolls faster
  private static final int FAST_SCROLL_STEP = 2 * SLOW_SCROLL_STEP;

  public enum ScrollDirection
  {
    LEFT, RIGHT,
  }

  final JScrollPane scrollPane;

  /**
   * Strip of the view to bring into sight next. It is null while stopped, set by start and
   * replaced by the listener on each tick.
   */
  Rectangle scrollRect = null;
  ScrollDirection direction;

  /**
   * A Swing timer, so its ticks run on the event dispatch thread, the same thread as the drag
   * events.
   */
  private Timer timer;
  private long startTime;

  public AutoScrollTimerTask(final JScrollPane scrollPane)
  {
    this.scrollPane = scrollPane;
    timer = new Timer(SCROLL_DELAY_MS, createListener());
    timer.setRepeats(true);
    timer.setInitialDelay(SCROLL_DELAY_MS);
    timer.setDelay(SCROLL_DELAY_MS);
  }

  public void start(final ScrollDirection direction)
  {
    // updateAutoScroll checks isRunning before it calls start, so this exception is thrown only on
    // a direct second call to start.
    if (isRunning())
    {
      throw new IllegalStateException("Autoscroll timer already running. Must be stopped first");
    }
    // start from the strip just outside the visible area
    this.direction = direction;
    scrollRect = getOutsideRect(direction, scrollPane.getViewport().getViewRect(), SLOW_SCROLL_STEP);
    startTime = System.currentTimeMillis();
    timer.start();
  }

  public boolean isRunning()
  {
    return timer.isRunning();
  }

  public void stop()
  {
    if (!isRunning())
    {
      return;
    }

    timer.stop();

    scrollRect = null;
  }

  private ActionListener createListener()
  {
    return new AutoScrollListener(this);
  }

  /**
   * Example: 500 ms after start gives 20 pixels per tick, and 1200 ms gives 40.
   */
  static int getScrollStep(final long elapsedTimeMs)
  {
    // scroll faster once auto scrolling has lasted a second
    return elapsedTimeMs >= 1000 ? FAST_SCROLL_STEP : SLOW_SCROLL_STEP;
  }

  final long elapsedMillis()
  {
    return System.currentTimeMillis() - startTime;
  }

  /**
   * Example: a view rect with x=100 and width=300 gives the strip 400..420 for RIGHT and 80..100
   * for LEFT, each one step wide.
   */
  private static Rectangle getOutsideRect(final ScrollDirection direction, final Rectangle r, final int scrollStep)
  {
    if (ScrollDirection.LEFT == direction)
    {
      return new Rectangle(r.x - scrollStep, r.y, scrollStep, r.height);
    }
    return new Rectangle(r.x + r.width, r.y, scrollStep, r.height);
  }

  /**
   * Shifts the strip by one step and keeps it one step wide. With a step of 20, a RIGHT strip at
   * x=400 moves to x=420.
   */
  static Rectangle advanceRect(final ScrollDirection direction, final Rectangle rect, final int scrollStep)
  {
    if (ScrollDirection.LEFT == direction)
    {
      return new Rectangle(rect.x - scrollStep, rect.y, scrollStep, rect.height);
    }
    return new Rectangle(rect.x + scrollStep, rect.y, scrollStep, rect.height);
  }

  public static boolean isAtEdge(final JScrollPane p, final ScrollDirection direction)
  {
    final Rectangle viewRect = p.getViewport().getViewRect();
    final Component view = p.getViewport().getView();
    if (ScrollDirection.LEFT == direction)
    {
      return viewRect.x <= 0;
    }
    // The right edge counts as reached when the visible area ends at or past the view's width, for
    // example x=700 and width=300 in a view 1000 wide.
    return viewRect.x + viewRect.width >= view.getWidth();
  }

  public static void updateAutoScroll(final Point p, final JScrollPane pane, final AutoScrollTimerTask autoScroller)
  {
    final Rectangle scrollTracker = pane.getViewport().getViewRect();

    // Without a visible horizontal scroll bar there is nothing to scroll. This returns early, so a
    // timer that is already running is not stopped here.
    if (!pane.getHorizontalScrollBar().isShowing())
    {
      return;
    }

    // scroll when the pointer is within 40 pixels of either side
    ScrollDirection direction = null;
    // The left zone wins when both apply. Right-zone example: a visible width of 500 and p.x=470
    // leave 30 pixels, which is within 40.
    if (p.x <= 40)
    {
      direction = ScrollDirection.LEFT;
    }
    else if (scrollTracker.width - p.x <= 40)
    {
      direction = ScrollDirection.RIGHT;
    }

    if (direction != null)
    {
      // A scroll that is already running keeps its starting direction until it is stopped. No
      // scroll starts when the view is already at that edge.
      if (!autoScroller.isRunning() && !isAtEdge(pane, direction))
      {
        autoScroller.start(direction);
      }
    }
    else
    {
      if (autoScroller.isRunning())
      {
        autoScroller.stop();
      }
    }
  }
}
