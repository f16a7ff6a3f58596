package com.syrobex.core.eventrecording.lib;

/**
 * An amount with its unit, such as a duration or a size.
 */
public interface UnitValue<U extends Enum<U>> {

    long getValue();

    U getUnit();
}
