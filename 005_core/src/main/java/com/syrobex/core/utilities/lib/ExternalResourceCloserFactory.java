/*
 * Assisted-injection factory producing a closer for one Netty ExternalResourceReleasable.
 */
package com.syrobex.core.utilities.lib;

import org.jboss.netty.util.ExternalResourceReleasable;

public interface ExternalResourceCloserFactory {

   ExternalResourceCloser newCloser(ExternalResourceReleasable externalResource);

}
