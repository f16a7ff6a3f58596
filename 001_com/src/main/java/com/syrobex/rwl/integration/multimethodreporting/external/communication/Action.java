/*
 * Serializable work that the receiving side runs against its application callback object.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

public interface Action extends Serializable {
	
	Serializable doIt(Object applicationCallback) throws Throwable;

}
