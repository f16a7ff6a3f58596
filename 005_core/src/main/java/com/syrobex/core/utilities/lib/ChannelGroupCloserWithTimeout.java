/*
 * Closes a Netty channel group and waits a bounded time for the close to finish, recording the
 * start and the outcome as minutia-level events. Guice builds it through
 * ChannelGroupCloserFactory, which supplies the channel group, while the timeout value and unit
 * come from qualified bindings such as those in CoreUtilitiesModule (10 seconds). An interrupted
 * wait is recorded as a warning and is not rethrown.
 */
package com.syrobex.core.utilities.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;

import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.group.ChannelGroup;

public class ChannelGroupCloserWithTimeout implements ChannelGroupCloser {

   private final EventRecorder mEventRecorder;
   private final ChannelGroup mChannelGroup;
   private final long mTimeoutValue;
   private final TimeUnit mTimeoutUnit;

   @Inject
   public ChannelGroupCloserWithTimeout(@TimeoutValue long value, @TimeoutUnit TimeUnit unit,
         EventRecorderFactory factory, @Assisted ChannelGroup channelGroup) {
      mEventRecorder = factory.newEventRecorder(getClass());
      // A zero or negative timeout is rejected with IllegalArgumentException at construction, so
      // close always waits a positive amount of time.
      Preconditions.checkArgument(value > 0);
      mTimeoutValue = value;
      mTimeoutUnit = Preconditions.checkNotNull(unit);
      mChannelGroup = Preconditions.checkNotNull(channelGroup);
   }

   @Override
   public void close() {
      // closing the group of channels
      mEventRecorder.tag(InfoGranularity.minutia)
            .info(
                  "34fbe9a9-54af-4379-b54d-34f166e457dc",
                  "Closing channel group {1}",
                  mEventRecorder.newArgument("channel group", mChannelGroup)
            );

      try {
         // await returns false when the timeout elapses before every channel has closed; close
         // returns normally either way, and the result only appears in the logged completed
         // argument.
         boolean completed = mChannelGroup.close().await(mTimeoutValue, mTimeoutUnit);
         mEventRecorder.tag(InfoGranularity.minutia)
               .info(
                     "579d27d0-4d02-4a48-a925-6b2844f06dfe",
                     "Channel group {1} closed: {2}",
                     mEventRecorder.newArgument("channel group", mChannelGroup),
                     mEventRecorder.newArgument("completed", completed)
               );
      } catch (InterruptedException e) {
         // Interruption ends the wait early; the exception is logged with the group and close
         // returns normally.
         mEventRecorder.warn(
               "d004bd8a-18be-48b6-b780-7e9e33e78175",
               e,
               "Failed to close channel group {1}",
               mEventRecorder.newArgument("channel group", mChannelGroup)
         );
      }
   }

}
