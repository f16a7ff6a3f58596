/*
 * Reports whether the caller runs on Swing's event dispatch thread.
 */
package Viewer.Gui.Mainframe;

import javax.swing.SwingUtilities;

import Viewer.Imaging.Dataset.EventThreadChecker;

class EdtChecker implements EventThreadChecker {
   @Override
   public boolean isEventThread() {
      return SwingUtilities.isEventDispatchThread();
   }
}
