/*
 * A synchronized flag that admits one holder at a time until release is called.
 */
package MelvaVo;

class SingleUseGuard {
   private boolean active = false;

   final synchronized void release() {
      active = false;
   }

   final synchronized boolean tryAcquire() {
      if (active) {
         return false;
      }

      active = true;
      return active;
   }
}
