/*
 * Reply result codes; getCode and toString both return the constant's name, such as OK.
 */
package com.syrobex.viewer.dicomscp;

public enum DicomServiceStatusCode {
	OK,
	
	ERROR,
	
	UNKNOWN;
	
	public String getCode() {
		return this.name();
	}
	
	public String toString() {
		return name();
	}

}
