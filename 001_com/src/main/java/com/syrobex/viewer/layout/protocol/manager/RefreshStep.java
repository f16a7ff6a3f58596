package com.syrobex.viewer.layout.protocol.manager;

/**
 * Defines the steps of a synchronized refresh, performed in order (views, steps and then protocols). The refresh is
 * complete once "REFRESH_PROTOCOLS" is reached.
 */
enum RefreshStep {
    REFRESH_VIEWS, REFRESH_STEPS, REFRESH_PROTOCOLS;
}
