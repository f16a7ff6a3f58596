/*
 * Releases the external resources of one Netty ExternalResourceReleasable, logging minutia events
 * before and after the release. The resource is supplied through ExternalResourceCloserFactory.
 */
package com.syrobex.core.utilities.lib;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;

import org.jboss.netty.util.ExternalResourceReleasable;

public class ExternalResourceCloserImpl implements ExternalResourceCloser {

   private final EventRecorder mEventRecorder;
   private final ExternalResourceReleasable mExternalResource;

   @Inject
   public ExternalResourceCloserImpl(EventRecorderFactory factory,
         @Assisted ExternalResourceReleasable externalResource) {
      mEventRecorder = factory.newEventRecorder(getClass());
      // Unlike ChannelGroupCloserWithTimeout, there is no null check; a null resource fails only
      // when close calls releaseExternalResources.
      mExternalResource = externalResource;
   }

   @Override
   public void close() {
      // releasing external resources
      mEventRecorder.tag(InfoGranularity.minutia)
            .info(
                  "5fb2e160-4e6d-41cb-973d-a1b71ba91015",
                  "Releasing external resources {1}",
                  mEventRecorder.newArgument("external resource", mExternalResource)
            );
      // Any exception thrown by the release propagates out of close, and the released event below
      // is then not logged.
      mExternalResource.releaseExternalResources();
      mEventRecorder.tag(InfoGranularity.minutia)
            .info(
                  "b9e0c512-81f7-4187-bfa4-9b47f6a25b6c",
                  "External resource {1} released",
                  mEventRecorder.newArgument("external resource", mExternalResource)
            );
   }

}
