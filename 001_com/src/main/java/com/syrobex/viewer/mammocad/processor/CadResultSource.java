/*
 * Looks up the CAD result recorded for an image by its SOP instance UID.
 */
package com.syrobex.viewer.mammocad.processor;

public interface CadResultSource {
	CadResult getResult(String sopInstanceUid);
}
