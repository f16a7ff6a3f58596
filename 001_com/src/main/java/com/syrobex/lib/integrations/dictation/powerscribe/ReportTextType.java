package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * The format of a report text; NONE when there is no text.
 */
public enum ReportTextType {
    NONE,
    PLAIN_TEXT,
    RICH_TEXT
}
