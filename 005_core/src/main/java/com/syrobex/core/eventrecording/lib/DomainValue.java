package com.syrobex.core.eventrecording.lib;

/**
 * An event argument named by its domain.
 */
public interface DomainValue<T> extends EmitterArgument<T> {

    EventRecordingDomain getDomain();
}
