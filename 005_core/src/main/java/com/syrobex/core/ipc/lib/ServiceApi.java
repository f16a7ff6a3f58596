package com.syrobex.core.ipc.lib;

/**
 * Marks an interface whose methods can be called remotely. Each such interface is named
 * &lt;Name&gt;Protocol&lt;major version&gt;, holds a static MINOR_VERSION field and, itself or through an
 * interface it extends, carries a {@link com.syrobex.common.utilities.lib.Protocol} annotation.
 */
public interface ServiceApi {
}
