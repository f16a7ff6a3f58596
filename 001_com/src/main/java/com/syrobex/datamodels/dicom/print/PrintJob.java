/*
 * Bundles the inputs of one print job as four MapDataModel properties. Each one is read and
 * written through a typed getter and setter, and the getter casts the stored value.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * What to print where: the printer, the protocol, the images, and the AE title to call from.
 */
public class PrintJob extends MapDataModel {
    /**
     * The field named Printer and the Printer type share a name, and Java tells them apart by
     * context. Printer.class and the casts below mean the type, while getProperty(Printer) and
     * setProperty(Printer, ...) mean this field.
     */
    public static final ModelProperty Printer = new ModelProperty(Printer.class, "Printer", "Printer");
    public static final ModelProperty Protocol = new ModelProperty(PrintProtocol.class, "Protocol", "Print protocol");
    public static final ModelProperty ImageProvider = new ModelProperty(DicomPrintImageProvider.class, "ImageProvider", "Images");
    public static final ModelProperty CallingAeTitle = new ModelProperty(String.class, "CallingAeTitle", "Calling AE title");

    /**
     * Gives getProperties its order: printer, protocol, images, calling AE title.
     */
    private static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new ModelProperty[] {Printer,
            Protocol, ImageProvider, CallingAeTitle}));

    public Collection getProperties() {
        return PROPERTIES;
    }

    public Printer getPrinter() {
        return (Printer) getProperty(Printer);
    }

    public void setPrinter(Printer printer) {
        setProperty(Printer, printer);
    }

    public PrintProtocol getProtocol() {
        return (PrintProtocol) getProperty(Protocol);
    }

    public void setProtocol(PrintProtocol protocol) {
        setProperty(Protocol, protocol);
    }

    public DicomPrintImageProvider getImageProvider() {
        return (DicomPrintImageProvider) getProperty(ImageProvider);
    }

    public void setImageProvider(DicomPrintImageProvider imageProvider) {
        setProperty(ImageProvider, imageProvider);
    }

    public String getCallingAeTitle() {
        return (String) getProperty(CallingAeTitle);
    }

    public void setCallingAeTitle(String callingAeTitle) {
        setProperty(CallingAeTitle, callingAeTitle);
    }
}
