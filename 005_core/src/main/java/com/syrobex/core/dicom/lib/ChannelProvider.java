package com.syrobex.core.dicom.lib;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DicomServiceException;
import org.jboss.netty.channel.ChannelFuture;

/**
 * Provides a Channel for a given DICOM association.
 * The channel must provide the connection for the appropriate sending application.
 * This interface is intended to allow for thread-safe usage.  Any object implementing
 * this interface is expected to ensure that any resources are consistently released
 * upon closure.
 *
 */
public interface ChannelProvider {
    /**
     * Retrieves the Channel for the given association.
     *
     * @param association The context in which the channel will be used.
     * @param store The DICOM object being stored.
     * @return The channel over which the action will act.
     * @throws DicomServiceException If an appropriate failure code can be associated with the failure.
     * The association is expected to convey the message back to the connected client.
     */
    ChannelFuture getChannel(Association association, DicomObject store) throws DicomServiceException;

    /**
     * Notification that the provider is no longer required.
     * Cleans up any managed connections.  Any channels returned from calls to
     * {@link #getChannel(Association, DicomObject)} after closure are undefined
     * behavior.
     */
    void close();

    /**
     * Binding annotation for injection and scoping of {@link ChannelProvider} instances.
     *
     */
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @BindingAnnotation
    @interface StorageService {
        // Marker annotation, no members
    }
}
