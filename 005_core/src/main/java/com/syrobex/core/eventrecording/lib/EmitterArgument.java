package com.syrobex.core.eventrecording.lib;

/**
 * A value attached to a recorded event.
 */
public interface EmitterArgument<T> {

    T getValue();
}
