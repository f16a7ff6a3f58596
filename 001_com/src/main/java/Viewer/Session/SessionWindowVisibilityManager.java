package Viewer.Session;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.Log;

import com.syrobex.viewer.launcher.LoginWindowView;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Set;

/**
 * Shows and hides the frames of a session, or its lock window while the session is locked.
 */
public class SessionWindowVisibilityManager implements WindowFocusListener {

  /**
   * Each manager serves one session; the frames it shows and hides come from frameRegistry.
   */
  private final ViewerSession session;
  private final WindowRegistry frameRegistry;

  private LoginWindowView lockWindow;
  /**
   * Frames of the current show that have not yet gained or lost focus. It is non-null only while a
   * show is in progress.
   */
  private Set shownFrames = null;
  /**
   * Frame to end on top once every frame has been shown. It is null when no show is pending, and
   * the focus handlers test for that.
   */
  private ViewingFrame showOnTopFrame = null;
  private Window window;
  /**
   * Records whether window was visible before hideWindow, so restoreWindow brings it back only if
   * it had been shown.
   */
  private boolean wasWindowVisible = false;
  /**
   * Set once every frame of a show has gained focus, cleared when the frames are hidden.
   */
  private boolean framesShown = false;

  public SessionWindowVisibilityManager(ViewerSession session, WindowRegistry frameRegistry) {
    this.session = session;
    this.frameRegistry = frameRegistry;
  }
  
  public void setWindow(Window window) {
    this.window = window;
  }
  
  /**
   * Shows the lock window instead of the frames while the session is locked.
   */
  public void showSession() {
    if (!isLocked()) {
      showAllFrames();
    } else {
      showLockWindow();
    }
  }
  
  public void hideSession() {
    if (!isLocked()) {
      hideAllFrames();
    } else {
      hideLockWindow();
    }
  }
  
  /**
   * When a lock is required, the frames are hidden before the lock window appears, so the frames
   * never show over it.
   */
  public void setLockWindow(LoginWindowView lockWindow) {
    this.lockWindow = lockWindow;
    if (isLockRequired()) {
      hideAllFrames();
      showLockWindow();
    }
  }
  
  /**
   * Expects a lock window to have been set. It is disposed and cleared before the frames are shown
   * again.
   */
  public void releaseLockWindow() {
    lockWindow.close();
    lockWindow = null;
    if (isLockRequired()) {
      showAllFrames();
    }
  }
    
  /**
   * Must run on the event dispatch thread, because the focus callbacks that end the show also run
   * there.
   */
  private void showAllFrames() {
    EventQueueUtilities.ensureEventDispatcherThread();

    // Restarting a show drops the earlier listener first, so this manager is never registered
    // twice.
    if (shownFrames != null) {
      // a previous show is still in progress
      frameRegistry.removeWindowFocusListener(this);
    }
    showOnTopFrame = session.getFrameManager().getPrimaryWindow();
    shownFrames = frameRegistry.getVisibleMainframeWindows();
    
    // This repeats the same tracker lookup and stays null when the tracker has no top frame.
    if (showOnTopFrame == null) {
      showOnTopFrame = session.getFrameManager().getPrimaryWindow();
    }
    
    Log.trace("Showing all frames for session: " + session + " show on top: " + showOnTopFrame);
    
    // With no top frame, no listener is added, so the show never finishes and the shown flag is not
    // set.
    if (showOnTopFrame != null) {
      frameRegistry.addWindowFocusListener(this);
      showOnTopFrame.bringToFront();
    }
  }
  
  /**
   * Clears the shown flag here; the focus handler sets it again only once every frame has been
   * shown.
   */
  private void hideAllFrames() {
    Log.trace("Hiding all frames for session: " + session);
    
    frameRegistry.hideAll();
    framesShown = false;

    hideWindow();
  }
  
  private void hideWindow() {
    if (window == null) {
      return;
      
    } else {
      wasWindowVisible = window.isVisible();
      window.setVisible(false);
    }
  }
  
  private void restoreWindow() {
    if (window != null && wasWindowVisible) {
      window.setVisible(true);
    } else {
      return;
    }
  }
  
  private void showLockWindow() {
    Log.trace("Showing lock window for session: " + session);
    lockWindow.show();
  }
  
  private void hideLockWindow() {
    Log.trace("Hiding lock window for session: " + session);
    lockWindow.hideWindow();
  }
  
  private boolean isLocked() {
    return session.isLocked();
  }
  
  private boolean isLockRequired() {
    return session.isResumed();
  }
  
  /**
   * Counts down the shown frames as each one gains focus. Frames other than the target are pushed
   * back so the target ends in front.
   */
  @Override
  public void windowGainedFocus(WindowEvent event) {
    Object source = event.getSource();
    Log.debug("SessionWindowVisibilityManager.windowGainedFocus: " + source);

    final boolean isMainFrame = source instanceof ViewingFrame;

    if (shownFrames != null && isMainFrame) {
      shownFrames.remove(source);
    }

    if (showOnTopFrame == null) {
      // no frames are pending to be shown
      return;
    }

    if (source != showOnTopFrame && isMainFrame) {
      ((ViewingFrame) source).toBack();
    }

    // With one frame or none left, the target frame is raised again in case another frame took
    // focus.
    if (shownFrames.size() <= 1) {
      if (source != showOnTopFrame) {
        Log.debug("SessionWindowVisibilityManager.windowGainedFocus: ***** SHOW ON TOP ******");
        showOnTopFrame.bringToFront();
      }

      if (session.getFrameManager().getPrimaryWindow() != showOnTopFrame) {
        session.getFrameManager().setSecondaryWindow(showOnTopFrame);
      }

      // Once every frame has been seen, the listener is removed, the shown flag is set and the
      // window is restored. The trace then always prints a null top frame.
      if (shownFrames.size() == 0) {
        showOnTopFrame = null;
        shownFrames = null;
        frameRegistry.removeWindowFocusListener(this);
        framesShown = true;
        restoreWindow();
        Log.trace("Done showing all frames for session: " + session + " show on top: " + showOnTopFrame);
      }
    }
    Log.debug("SessionWindowVisibilityManager.windowGainedFocus: shownFrames size=" + (shownFrames != null ? shownFrames.size(): 0));
  }

  /**
   * A frame that loses focus also counts as shown. If the target frame is the last one pending, it
   * is raised again.
   */
  @Override
  public void windowLostFocus(WindowEvent event) {
    if (showOnTopFrame == null) {
      // no frames are pending to be shown
      return;
    }

    Object source = event.getSource();
    Window oppositeWindow = event.getOppositeWindow();
    Log.debug("SessionWindowVisibilityManager.windowLostFocus : \n" +
        "     Source=" + ((source != null) ? source.toString() : "null") + "\n" +
        "     Opposite=" + ((oppositeWindow != null) ? oppositeWindow.toString() : "null"));

    if (shownFrames != null && shownFrames.size() > 0) {
      if (shownFrames.size() == 1 && source == showOnTopFrame) {
        Log.debug("SessionWindowVisibilityManager.windowLostFocus: SHOW ON TOP ");
        showOnTopFrame.bringToFront();
      }
      shownFrames.remove(source);
    }
  }
}
