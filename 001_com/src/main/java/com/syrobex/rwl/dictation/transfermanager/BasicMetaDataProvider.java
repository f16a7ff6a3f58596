/*
 * Gives access to an object's BasicMetaData through its single getter.
 */
package com.syrobex.rwl.dictation.transfermanager;

public interface BasicMetaDataProvider {

	BasicMetaData getBasicMetaData();
}
