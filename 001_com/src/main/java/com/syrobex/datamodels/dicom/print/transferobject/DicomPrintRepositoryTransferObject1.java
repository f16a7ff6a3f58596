/*
 * Converts a DicomPrintRepository to two lists and back. The constructor takes the repository's
 * printer and protocol lists, and readResolve builds a new repository from them.
 */
package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;

import java.util.List;

/**
 * Carries a DicomPrintRepository as its printers and protocols.
 */
public class DicomPrintRepositoryTransferObject1 {
    private List mPrinters;
    private List mProtocols;

    public DicomPrintRepositoryTransferObject1() {
    }

    /**
     * Keeps whatever lists the getters return; whether those are copies is up to
     * DicomPrintRepository.
     */
    public DicomPrintRepositoryTransferObject1(DicomPrintRepository repository) {
        mPrinters = repository.getPrinters();
        mProtocols = repository.getProtocols();
    }

    /**
     * Adds all printers before any protocol, each in list order. An element of the wrong type
     * fails with ClassCastException, and a null list, as the no-argument constructor leaves, fails
     * with NullPointerException.
     */
    public DicomPrintRepository readResolve() {
        DicomPrintRepository repository = new DicomPrintRepository();
        for (Object printer : mPrinters) {
            repository.addPrinter((Printer) printer);
        }
        for (Object protocol : mProtocols) {
            repository.addPrintProtocol((PrintProtocol) protocol);
        }
        return repository;
    }
}
