package com.syrobex.core.directory.lib;

import com.google.protobuf.Message;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseRuntimeState;

/**
 * Builds the runtime state of an application kind around the state every application has.
 */
public interface RuntimeStateFactory<T extends Message> {

	T newRuntimeState(BaseRuntimeState base);
}
