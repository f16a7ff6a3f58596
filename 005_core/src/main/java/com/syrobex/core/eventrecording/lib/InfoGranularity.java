package com.syrobex.core.eventrecording.lib;

/**
 * How fine-grained an info event is.
 */
public enum InfoGranularity implements EventTag {
    minutia
}
