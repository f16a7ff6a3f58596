/*
 * Records an info event each time dcm4che reports that an association was accepted or closed. Each
 * event carries the association, its socket and the AE title taken from the event source. It
 * writes through a single event recorder and keeps no other state, so each callback is independent
 * of the others.
 */
package com.syrobex.core.dicom.lib;

import com.google.inject.BindingAnnotation;
import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;
import com.syrobex.core.eventrecording.lib.PacsDomain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dcm4che2.net.AssociationAcceptEvent;
import org.dcm4che2.net.AssociationCloseEvent;
import org.dcm4che2.net.AssociationListener;
import org.dcm4che2.net.NetworkApplicationEntity;

/**
 * {@link AssociationListener} that records accepted and closed DCM4CHE associations.
 *
 */
public class LoggerAssociationListenerImpl implements AssociationListener {

    /**
     * The only state: one recorder created for this class and shared by both callbacks.
     */
    private final EventRecorder mEventRecorder;

    @Inject
    LoggerAssociationListenerImpl(EventRecorderFactory recorderFactory) {
        mEventRecorder = recorderFactory.newEventRecorder(getClass());
    }

    /** {@inheritDoc} */
    @Override
    public void associationAccepted(AssociationAcceptEvent event) {
        // The event source must be a NetworkApplicationEntity; any other source fails here with
        // ClassCastException before anything is recorded.
        NetworkApplicationEntity ae = (NetworkApplicationEntity) event.getSource();
        // The socket is read from the association at accept time, so the recorded address is the
        // peer connection that was just accepted.
        mEventRecorder.info("085cbbe6-f7e9-48be-a87f-5bc6adc64cb4",
                            "Accepted association {1} with socket {2} to AE {3}",
                            mEventRecorder.newArgument(PacsDomain.association, event.getAssociation()),
                            mEventRecorder.newArgument(InfrastructureDomain.address,
                                                       event.getAssociation().getSocket()),
                            mEventRecorder.newArgument(PacsDomain.aeTitle, ae.getAETitle()));
    }

    /** {@inheritDoc} */
    @Override
    public void associationClosed(AssociationCloseEvent event) {
        // The same cast rule holds as on accept: a source that is not a NetworkApplicationEntity
        // throws instead of recording.
        NetworkApplicationEntity ae = (NetworkApplicationEntity) event.getSource();
        // The closed event uses the same three arguments as the accepted event, so accepted and
        // closed records for an association can be matched on them.
        mEventRecorder.info("681ecad9-62a5-49cc-b736-6b0ff9728077",
                            "Closed association {1} with socket {2} to AE {3}",
                            mEventRecorder.newArgument(PacsDomain.association, event.getAssociation()),
                            mEventRecorder.newArgument(InfrastructureDomain.address,
                                                       event.getAssociation().getSocket()),
                            mEventRecorder.newArgument(PacsDomain.aeTitle, ae.getAETitle()));
    }

    /**
     * Guice binding annotation for all injections of {@link LoggerAssociationListenerImpl}.
     * Since the annotated entity will remain unique, just provide defaults.
     *
     */
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @BindingAnnotation
    public @interface LoggerAssociationListener {
        // Marker annotation, no members
    }

}
