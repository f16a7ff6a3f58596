/*
 * Describes one DICOM printer as MapDataModel properties: a display name, the host, port and AE
 * title that reach it, and a PrinterConfiguration with what it accepts. Getters cast the stored
 * values, and getPort also maps an unset port to 0.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A DICOM printer: its name, the address of its print SCP, and what it accepts.
 */
public class Printer extends MapDataModel {
    public static final ModelProperty Name = new ModelProperty(String.class, "Name", "Name");
    public static final ModelProperty Host = new ModelProperty(String.class, "Host", "Host");
    public static final ModelProperty Port = new ModelProperty(Integer.class, "Port", "Port");
    public static final ModelProperty AeTitle = new ModelProperty(String.class, "AeTitle", "AE title");
    public static final ModelProperty Configuration = new ModelProperty(PrinterConfiguration.class, "Configuration", "Configuration");

    private static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new ModelProperty[] {Name,
            Host, Port, AeTitle, Configuration}));

    public Collection getProperties() {
        return PROPERTIES;
    }

    public String getName() {
        return (String) getProperty(Name);
    }

    public String getHost() {
        return (String) getProperty(Host);
    }

    /**
     * @return the port, or 0 when none is set
     */
    public int getPort() {
        Integer port = (Integer) getProperty(Port);
        // Checked before unboxing, because unboxing a null Integer would throw.
        return port == null ? 0 : port.intValue();
    }

    public String getAeTitle() {
        return (String) getProperty(AeTitle);
    }

    public PrinterConfiguration getConfiguration() {
        return (PrinterConfiguration) getProperty(Configuration);
    }

    public String toString() {
        // Null for a printer without a name.
        return getName();
    }
}
