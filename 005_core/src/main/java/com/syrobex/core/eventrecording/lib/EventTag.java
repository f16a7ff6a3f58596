package com.syrobex.core.eventrecording.lib;

/**
 * A tag that classifies a recorded event, such as its level or granularity.
 */
public interface EventTag {
}
