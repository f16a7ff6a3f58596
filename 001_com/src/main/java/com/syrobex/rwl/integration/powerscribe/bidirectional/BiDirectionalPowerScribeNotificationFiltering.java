/*
 * Lets the integration suppress PowerScribe notifications it expects to be caused by its own
 * actions. A caller registers an expected notification type for a report id with
 * addNotificationToIgnore, and when a matching notification later arrives filterNotification
 * removes that entry and returns true so it can be dropped. Each registration is consumed by at
 * most one filtered notification, and registering the same pair twice still yields a single entry
 * because pending events are held in a set. The methods that touch the pending set are
 * synchronized on the filter.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.integrations.dictation.powerscribe.ReportNotification2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Filters away PowerScribe Notifications
 */

public class BiDirectionalPowerScribeNotificationFiltering {

   /**
    * Notification types that mark an item as dictated; filterNotification treats them as
    * interchangeable when matching pending ignores.
    */
   static final Set MARK_AS_DICTATED_NOTIFICATIONS =
      CollectionUtilities.finalSet(new ReportNotification2[]{ReportNotification2.APPROVED,
                                                             ReportNotification2.SIGNED,
                                                             ReportNotification2.SENT_TO_EDITOR});
      static final Set DELETE_NOTIFICATIONS = CollectionUtilities.finalSet(new ReportNotification2[]{ReportNotification2.DELETED});

      static final Set CLOSE_NOTIFICATIONS = CollectionUtilities.finalSet(new ReportNotification2[]{ReportNotification2.CLOSED});

      static final Set OPEN_NOTIFICATIONS = CollectionUtilities.finalSet(new ReportNotification2[]{ReportNotification2.OPENED});

      static final Set READ_ONLY_NOTIFICATION = CollectionUtilities.finalSet(new ReportNotification2[]{ReportNotification2.READ_ONLY});


      /**
       * A set of powerscribe events to ignore, identified by a MROID as well as the notification type.
       *
       * To ignore an event for items with no MROID (such as a CREATED notification) the mroId of -1 should be passed.
       */
      private final Set mPowerscribeEventsToIgnore = new HashSet();



      public BiDirectionalPowerScribeNotificationFiltering()
      {

      }

      public synchronized boolean filterNotification(int unityId,
                                                     ReportNotification2 reportStatus)
      {

         if (MARK_AS_DICTATED_NOTIFICATIONS.contains(reportStatus))
         {
            // If the event causes the item to be marked as dictated, a subsequent
            // notification of each of the possible "completed" types is expected.
            boolean filtered = false;
            // Every completion type is tried, not only the one received: with SIGNED pending for
            // id 42, an APPROVED notification for 42 removes the SIGNED entry and returns true.
            // One call can remove several pending completion entries for the same id.
            for (final Iterator iter = MARK_AS_DICTATED_NOTIFICATIONS.iterator(); iter.hasNext();)
            {
               final ReportNotification2 type = (ReportNotification2) iter.next();
               if (mPowerscribeEventsToIgnore.remove(new PowerScribeIgnorableEvent(unityId, type)))
               {
                  filtered = true;
               }
            }
            return filtered;
         }
         else
         {
            //the object we want to filter is either a CREATED notification with no associated MROID,
            //or an event with a known MROID
            PowerScribeIgnorableEvent toFilter;
            if (ReportNotification2.CREATED.equals(reportStatus))
            {
               // CREATED is always matched against id -1, whatever id was passed in, so a
               // registration for CREATED must use -1.
               toFilter = new PowerScribeIgnorableEvent(-1, ReportNotification2.CREATED);
            }
            else
            {
               toFilter = new PowerScribeIgnorableEvent(unityId, reportStatus);
            }
            // Remove both checks and consumes the entry; false means nothing was pending for this
            // exact id and type.
            return mPowerscribeEventsToIgnore.remove(toFilter);
         }

      }

     public synchronized void addNotificationToIgnore(int unityId,
                                                      ReportNotification2 toBeIgnored)
     {
        final PowerScribeIgnorableEvent event = new PowerScribeIgnorableEvent(unityId, toBeIgnored);
        printTrace("Adding PowerScribe event to ignore: " + event);
        mPowerscribeEventsToIgnore.add(event);
     }

     /**
      * Registers each type in the set for the same id; the set must contain only
      * ReportNotification2 values, which the loop casts.
      */
     public synchronized void addNotificationToIgnore(int unityId, Set events)
     {
        for (final Iterator iterator = events.iterator(); iterator.hasNext();)
         {
            final ReportNotification2 type = (ReportNotification2) iterator.next();
            addNotificationToIgnore(unityId, type);
         }
     }

     /**
      * Key of a pending ignore; equals and hashCode cover both the id and the notification type,
      * which the HashSet lookups in filterNotification depend on.
      */
     static class PowerScribeIgnorableEvent{

        private final ReportNotification2 mNotification;
        private final int mMroId;

        public PowerScribeIgnorableEvent(int mroId, ReportNotification2 type){
           super();
           mMroId = mroId;
           mNotification = type;
        }

        @Override
        public int hashCode()
        {
           final int prime = 31;
           int result = 1;
           result = prime * result + mMroId;
           result = prime * result + ((mNotification == null) ? 0 : mNotification.hashCode());
           return result;
        }

        @Override
        public boolean equals(Object obj)
        {
           if (this == obj)
              return true;
           if (obj == null)
              return false;
           if (getClass() != obj.getClass())
              return false;
           PowerScribeIgnorableEvent other = (PowerScribeIgnorableEvent) obj;
           if (mMroId != other.mMroId)
              return false;
           if (mNotification == null)
           {
              if (other.mNotification != null)
                 return false;
           }
           else if (!mNotification.equals(other.mNotification))
              return false;
           return true;
        }

        @Override
        public String toString(){
           return mNotification + ": " + mMroId;
        }
     }
}
