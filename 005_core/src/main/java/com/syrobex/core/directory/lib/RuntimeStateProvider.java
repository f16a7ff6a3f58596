package com.syrobex.core.directory.lib;

import com.google.protobuf.Message;

/**
 * The current runtime state of this application.
 */
public interface RuntimeStateProvider {

	Message getRuntimeState();
}
