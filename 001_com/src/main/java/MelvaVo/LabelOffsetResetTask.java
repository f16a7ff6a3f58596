/*
 * Timer task for a label annotation's delayed reset; it runs on the timer thread and only hands
 * the work to the Swing event thread through invokeLater.
 */
package MelvaVo;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

class LabelOffsetResetTask extends TimerTask
{
   final SpineLabelAnnotation owner;
   
   LabelOffsetResetTask(final SpineLabelAnnotation owner) {
      super();
      this.owner = owner;
   }
   
   @Override
   public void run() {
       SwingUtilities.invokeLater(new LabelOffsetResetRunnable(this));
   }
}
