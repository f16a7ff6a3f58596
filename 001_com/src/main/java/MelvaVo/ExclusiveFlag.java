package MelvaVo;

class ExclusiveFlag {

   private boolean inUse = false;

   /**
    * Release ownership of the flag.
    */
   final synchronized void release() {
      inUse = false;
   }

   /**
    * Try to gain ownership.
    *
    * @return true if ownership was gained, false if the flag is already in use
    */
   final synchronized boolean tryAcquire() {
      if (inUse) {
         return false;
      }
      inUse = true;
      return inUse;
   }
}
