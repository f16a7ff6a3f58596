package com.syrobex.viewer.layout.protocol;

/**
 * The parent that coordinates the progression through a protocol; step view handlers hand it to
 * the states they create, which report to it.
 */
public interface ProtocolRunner {
}
