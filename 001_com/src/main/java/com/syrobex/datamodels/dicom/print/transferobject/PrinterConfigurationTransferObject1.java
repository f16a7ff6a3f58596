/*
 * Converts a PrinterConfiguration into a validator map keyed by setting name plus its default
 * protocol, and readResolve builds a new configuration from those two fields.
 */
package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.datamodels.validation.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a PrinterConfiguration as its validators by setting name and its default protocol.
 * Validators of settings this side does not know are dropped.
 */
public class PrinterConfigurationTransferObject1 {
    /**
     * Keyed by getName() rather than by the ModelProperty, so entries are matched again by name
     * string when read back.
     */
    private HashMap<String, Validator> mValidators;
    private PrintProtocol mDefaultProtocol;

    public PrinterConfigurationTransferObject1() {
    }

    public PrinterConfigurationTransferObject1(PrinterConfiguration configuration) {
        mValidators = new HashMap<String, Validator>();
        for (Map.Entry<ModelProperty, Validator> entry : configuration.getValidators().entrySet()) {
            mValidators.put(entry.getKey().getName(), entry.getValue());
        }
        mDefaultProtocol = configuration.getDefaultProtocol();
    }

    public PrinterConfiguration readResolve() {
        PrinterConfiguration configuration = new PrinterConfiguration();
        // Only the names in PrintProtocol.PROPERTIES are looked up, in that list's order. An entry
        // stored under a name absent from that list is never read, and setValidator is not called
        // for a listed property that has no entry.
        for (Object property : PrintProtocol.PROPERTIES) {
            Validator validator = mValidators.get(((ModelProperty) property).getName());
            if (validator != null) {
                configuration.setValidator((ModelProperty) property, validator);
            }
        }
        // A missing default protocol leaves whatever the new PrinterConfiguration starts with,
        // instead of setting null.
        if (mDefaultProtocol != null) {
            configuration.setDefaultProtocol(mDefaultProtocol);
        }
        return configuration;
    }
}
