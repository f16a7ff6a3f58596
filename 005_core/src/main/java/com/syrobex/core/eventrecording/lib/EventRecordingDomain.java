package com.syrobex.core.eventrecording.lib;

/**
 * A well-known kind of value; the domain names the value in recorded events.
 */
public interface EventRecordingDomain {
}
