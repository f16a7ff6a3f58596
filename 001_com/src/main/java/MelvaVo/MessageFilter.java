/*
 * Suppresses repeats of a message key for 30 minutes after its first acceptance. acceptMessage
 * records each new key with an expiry time. removeExpired drops keys past that time, and it runs
 * both on every acceptMessage call and from MessageFilterCleanerTask on the task scheduler.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.CViewer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class MessageFilter {
   private static final int EXPIRY_MILLIS = 1800000;
   private final Map expiryByMessage = new HashMap();
   private final MessageFilterCleanerTask cleanerTask = new MessageFilterCleanerTask(this);

   MessageFilter() {
      CViewer.getTaskScheduler().schedule(this.cleanerTask, EXPIRY_MILLIS);
   }

   final synchronized boolean acceptMessage(String key) {
      this.removeExpired();
      if(this.expiryByMessage.containsKey(key)) {
         return false;
      } else {
         // Example: a key accepted at time T is refused until T + 1800000 ms; the int constant is
         // widened to long before the addition.
         this.expiryByMessage.put(key, Long.valueOf(System.currentTimeMillis() + EXPIRY_MILLIS));
         return true;
      }
   }

   final synchronized void removeExpired() {
      Iterator i = this.expiryByMessage.keySet().iterator();

      while(i.hasNext()) {
         String key = (String)i.next();
         Long expiry = (Long)this.expiryByMessage.get(key);
         if(System.currentTimeMillis() > expiry.longValue()) {
            i.remove();
         }
      }

   }
}
