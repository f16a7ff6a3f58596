/*
 * Forwards each Swing timer firing to the owning RowAnimator's tick, which advances the animation
 * one step.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimationTickListener implements ActionListener
{
   final RowAnimator owner;
   
   AnimationTickListener(RowAnimator owner)
   {
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      owner.tick();
   }
}
