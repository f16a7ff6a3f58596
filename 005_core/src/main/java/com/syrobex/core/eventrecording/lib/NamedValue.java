package com.syrobex.core.eventrecording.lib;

/**
 * An event argument named by a free-form name.
 */
public interface NamedValue<T> extends EmitterArgument<T> {

    String getName();
}
