/*
 * A single callback that receives the processed connection parameters once the destination is
 * reached.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

public interface ProxyConnectionListener {
	public void destinationReached(ProxyConnectionParameters processedCp);
}
