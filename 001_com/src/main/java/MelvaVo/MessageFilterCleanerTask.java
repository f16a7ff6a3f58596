/*
 * Background task that prunes expired keys from its MessageFilter; it reports a 1800000 ms retry
 * period, never reports itself expired and has nothing to clean up.
 */
package MelvaVo;

import com.syrobex.tools.lib.backgroundthread.BackgroundTask;

class MessageFilterCleanerTask implements BackgroundTask {
   private final MessageFilter filter;

   MessageFilterCleanerTask(MessageFilter filter) {
      this.filter = filter;
   }

   @Override
   public void cleanUp() {
   }

   @Override
   public boolean execute() {
      this.filter.removeExpired();
      return false;
   }

   @Override
   public Object getId() {
      return "MessageFilterCleaner";
   }

   @Override
   public long getRetryPeriod() {
      return 1800000L;
   }

   @Override
   public boolean isExpired() {
      return false;
   }
}
