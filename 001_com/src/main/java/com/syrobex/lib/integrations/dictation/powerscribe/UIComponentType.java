package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * Parts of the PowerScribe window that can be enabled or disabled.
 */
public enum UIComponentType {
    NEW_REPORT,
    OPEN_REPORT,
    LOGOFF,
    EXIT
}
