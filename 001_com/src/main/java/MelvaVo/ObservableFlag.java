/*
 * Boolean completion flag with one optional listener, which is notified only when setComplete
 * actually changes the value.
 */
package MelvaVo;

public class ObservableFlag
{
   /**
    * Holds a single listener: setListener replaces any earlier one, and null stops notifications.
    */
   private StateListener listener;
   private boolean complete = false;


   public ObservableFlag(boolean complete)
   {
      this.complete = complete;
   }


   public void setListener(StateListener listener)
   {
      this.listener = listener;
   }


   public boolean isComplete()
   {
      return complete;
   }


   public void setComplete(boolean complete)
   {
      // Writing the same value again is ignored, so the listener sees only real transitions. The
      // constructor's value never notifies.
      if (complete == this.complete)
      {
         return;
      }
      this.complete = complete;
      notifyListener();
   }


   private void notifyListener()
   {
      if (listener != null)
      {
         listener.onStateChanged();
      }
   }

}
