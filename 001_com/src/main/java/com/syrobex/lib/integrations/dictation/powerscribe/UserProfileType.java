package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * User profile settings of PowerScribe that the worklist switches on and off.
 */
public enum UserProfileType {
    BATCH_READ,
    BATCH_SIGN
}
