package com.syrobex.datamodels.worklistcommon.mmr;

/**
 * Who may use a template or quick text: its owner only, or everyone.
 */
public enum SharingScope {
    PRIVATE, SHARED
}
