package com.syrobex.datamodels.reportworkflow;

/**
 * The unit a priority level's due-in time is shown in.
 */
public enum TimeUnit {
    MINUTES, HOURS, DAYS
}
