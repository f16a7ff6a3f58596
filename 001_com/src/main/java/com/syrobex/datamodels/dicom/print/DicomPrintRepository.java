/*
 * Keeps printers and protocols as two list properties of a MapDataModel, and each starts empty.
 * Readers get copies. Each add or remove builds a new list from the stored one, changes it and
 * stores it back through setProperty, so a stored list is never changed in place.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The printers and print protocols the user has set up; adding or removing one fires a change of
 * Printers or Protocols.
 */
public class DicomPrintRepository extends MapDataModel {
    public static final ModelProperty Printers = new ModelProperty(List.class, "Printers", "Printers");
    public static final ModelProperty Protocols = new ModelProperty(List.class, "Protocols", "Print protocols");

    private static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new ModelProperty[] {Printers,
            Protocols}));

    public DicomPrintRepository() {
        setProperty(Printers, new ArrayList());
        setProperty(Protocols, new ArrayList());
    }

    /**
     * @return a repository with the default protocol of the master printer configuration and no
     * printer
     */
    public static DicomPrintRepository createSampleRepository() {
        DicomPrintRepository repository = new DicomPrintRepository();
        // The default protocol is copied, so editing the stored protocol leaves the
        // configuration's default as it was.
        repository.addPrintProtocol(new PrintProtocol(PrinterConfiguration.getMasterPrinterConfiguration().getDefaultProtocol()));
        return repository;
    }

    public Collection getProperties() {
        return PROPERTIES;
    }

    public List getPrinters() {
        // A copy, so changing it does not change the repository; addPrinter and removePrinter are
        // the way to change it.
        return new ArrayList((List) getProperty(Printers));
    }

    public void addPrinter(Printer printer) {
        change(Printers, printer, true);
    }

    public void removePrinter(Printer printer) {
        change(Printers, printer, false);
    }

    public List getProtocols() {
        return new ArrayList((List) getProperty(Protocols));
    }

    /**
     * @return a new list of the protocols the configuration accepts
     */
    public List getProtocols(PrinterConfiguration configuration) {
        List protocols = new ArrayList();
        for (Object protocol : getProtocols()) {
            // A null configuration accepts every protocol.
            if (configuration == null || configuration.isValid((PrintProtocol) protocol)) {
                protocols.add(protocol);
            }
        }
        return protocols;
    }

    public void addPrintProtocol(PrintProtocol protocol) {
        change(Protocols, protocol, true);
    }

    public void removePrintProtocol(PrintProtocol protocol) {
        change(Protocols, protocol, false);
    }

    private void change(ModelProperty property, Object item, boolean add) {
        List items = new ArrayList((List) getProperty(property));
        if (add) {
            items.add(item);
        } else {
            // Removes the first element equal to the item. When none is equal, the unchanged copy
            // is still stored.
            items.remove(item);
        }
        setProperty(property, items);
    }
}
