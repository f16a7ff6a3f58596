/*
 * Contract for an action that is run with a batch of view states.
 */
package com.syrobex.viewer.layout.protocol.mammography;

interface ViewUpdate
{
	public void update(Iterable<MammographyViewState> itemStates);
}
