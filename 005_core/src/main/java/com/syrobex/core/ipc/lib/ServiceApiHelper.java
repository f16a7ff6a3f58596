/*
 * Derives the version and protocol name of a service API interface and writes that version into
 * protobuf message builders.
 */
package com.syrobex.core.ipc.lib;

import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.ProtocolName;
import com.syrobex.common.utilities.lib.ResourceVersion;

public interface ServiceApiHelper {

	ResourceVersion getVersion(Class<? extends ServiceApi> serviceApi);

	ProtocolName getProtocolName(Class<? extends ServiceApi> serviceApi);

	<T extends Message.Builder> T setVersion(T builder, Class<? extends ServiceApi> serviceApi);
}
