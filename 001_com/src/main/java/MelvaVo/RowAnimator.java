/*
 * Animates a table row opening or closing by changing its height in steps on a Swing timer. start
 * sets the starting height and starts the timer, and each tick grows or shrinks the height by one
 * eighth of the target height. When the limit is reached, finish stops the timer and runs the
 * completion callback. The row is looked up from the item on every step, so the animator still
 * finds it if rows shift.
 */
package MelvaVo;

import java.awt.event.ActionListener;

import javax.swing.Timer;

class RowAnimator
{
   private static final int ANIMATION_STEPS = 8;
   private static final int TIMER_DELAY_MS = 10;
   private int currentHeight;
   private int targetHeight;
   private Timer timer;
   private AnimationType type;
   private DataSourceTable table;
   private int stepSize;
   private Runnable onFinish;
   private Object item;
   
   private ActionListener tickListener = new AnimationTickListener(this);

   
   public RowAnimator(AnimationType type, Object item, DataSourceTable table, Runnable onFinish)
   {
      this.item = item;
      this.timer = new Timer(TIMER_DELAY_MS, tickListener);
      this.table = table;
      this.onFinish = onFinish;
      this.type = type;
      this.targetHeight = table.computeRowHeight(this.getRow(), 0);
      // Integer division: a target of 20 px gives steps of 2, so growing from 1 reaches 21 and
      // finishes on the tenth tick.
      this.stepSize = this.targetHeight/ANIMATION_STEPS;
   }
   
   public synchronized void start()
   {
      if (type.equals(AnimationType.SHOW))
      {
         currentHeight = 1;
      }
      else if (type.equals(AnimationType.HIDE))
      {
         currentHeight = table.getRowHeight(getRow());
      }
      table.setRowHeight(getRow(), currentHeight);
      timer.start();
   }
   
   public int getRow()
   {
      return ((SourceListModel)table.getModel()).indexOf(item);
   }

   public synchronized void finish()
   {
      // The early return keeps the callback from running twice, for example when the model
      // finishes an animation that has already ended.
      if (! timer.isRunning())
      {
         return;
      }
      timer.stop();
      if (onFinish != null)
      {
         onFinish.run();
      }
   }
   
   final synchronized void tick()
   {
      if (! timer.isRunning())
      {
         return;
      }
      if (type.equals(AnimationType.SHOW))
      {
         growStep();
      }
      else if (type.equals(AnimationType.HIDE))
      {
         shrinkStep();
      }
      else 
      {
         throw new IllegalArgumentException("Unknown scrolling type. No table animation.");
      }
   }

   private void shrinkStep()
   {
      currentHeight -= stepSize;
      if (currentHeight <= 1)
      {
         this.finish();
      }
      else if (table.getValueAt(getRow(), 0) instanceof SourceTableItem)
      {
         table.setRowHeight(getRow(), currentHeight);
      }
   }

   private void growStep()
   {
      currentHeight += stepSize;
      if (currentHeight >= targetHeight)
      {
         // Snaps to the computed height instead of keeping the overshooting step value.
         table.setRowHeight(getRow(), table.computeRowHeight(getRow(), 0));
         this.finish();
      }
      else if (table.getValueAt(getRow(), 0) instanceof SourceTableItem)
      {
         table.setRowHeight(getRow(), currentHeight);
      }
   }
   

}
