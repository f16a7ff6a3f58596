/*
 * Reports how many captured bytes are currently waiting to be read.
 */
package com.syrobex.lib.desktoputilities.audio.processor;

interface AvailableBytesProvider {

	int available();

}
