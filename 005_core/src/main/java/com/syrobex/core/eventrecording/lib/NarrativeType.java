/*
 * Event tags whose constant names appear in an event's tag list.
 */
package com.syrobex.core.eventrecording.lib;

public enum NarrativeType implements EventTag {
    error,
    info,
    warn
}
