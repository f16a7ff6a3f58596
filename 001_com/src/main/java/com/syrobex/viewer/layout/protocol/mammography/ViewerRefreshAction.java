/*
 * A refresh step with no arguments, run to repaint part of the viewer.
 */
package com.syrobex.viewer.layout.protocol.mammography;

interface ViewerRefreshAction
{
	public void run();
}
