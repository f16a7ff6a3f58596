/*
 * Gives access to versions 1 and 2 of the scanned-document service. NULL_INSTANCE returns null
 * from both getters, so any caller that may hold it must handle a null service.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;

public interface ScannedDocumentService {

    ScannedDocumentService NULL_INSTANCE = new ScannedDocumentService() {

        @Override
        public ScannedDocumentService2 getScannedDocumentService2() {
            return null;
        }

        @Override
        public ScannedDocumentService1 getScannedDocumentService1() {
            return null;
        }
    };

    ScannedDocumentService1 getScannedDocumentService1();

    ScannedDocumentService2 getScannedDocumentService2();

}
