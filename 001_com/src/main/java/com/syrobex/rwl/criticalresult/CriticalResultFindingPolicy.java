package com.syrobex.rwl.criticalresult;

/**
 * Whether the critical result form asks for the finding: it must be given, may be given, or is
 * not shown at all. Read from the site configuration by name.
 */
public enum CriticalResultFindingPolicy {
    REQUIRED,
    OPTIONAL,
    HIDDEN
}
