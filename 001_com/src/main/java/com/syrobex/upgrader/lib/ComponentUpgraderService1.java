/*
 * Remote API that the client proxies expose. It takes a list of file names and returns a list,
 * returns a stream for one file name, and returns a manifest stream for a node name and version.
 */
package com.syrobex.upgrader.lib;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.io.InputStream;
import java.util.List;

public interface ComponentUpgraderService1 {

	public List verifyHashes(List fileNames) throws UnsupportedProtocolException, ServiceException;
	
	public InputStream download(String fileName) throws UnsupportedProtocolException, ServiceException;
	
	public InputStream getManifest(String nodeName, String version) throws UnsupportedProtocolException, ServiceException;
}
