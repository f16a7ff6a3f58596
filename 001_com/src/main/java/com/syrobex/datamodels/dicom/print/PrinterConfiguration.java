/*
 * Pairs a map of validators, keyed by the setting they check, with a default protocol. isValid
 * walks the validators in the order they were first set, and it checks only settings that have
 * both a validator and a value in the protocol. The has methods and getImageDisplayFormats read
 * the same map. getMasterPrinterConfiguration builds a new configuration on each call from fixed
 * value lists and explicit ranges, then fills its default protocol.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.validation.CompositeValidator;
import com.syrobex.datamodels.validation.ValueInListValidator;
import com.syrobex.datamodels.validation.ValueInRangeValidator;
import com.syrobex.datamodels.validation.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a printer accepts: a validator for each print setting it supports, and the protocol whose
 * values are its defaults. A setting without a validator is not sent to the printer.
 */
public class PrinterConfiguration {
    /**
     * LinkedHashMap keeps the order in which settings were first added, and replacing a validator
     * keeps its place.
     */
    private final Map<ModelProperty, Validator> mValidators = new LinkedHashMap<ModelProperty, Validator>();
    /**
     * Starts as an empty protocol, so getDefaultValue gives null for each setting until a value is
     * set or the protocol is replaced.
     */
    private PrintProtocol mDefaultProtocol = new PrintProtocol();

    public Validator getValidator(ModelProperty property) {
        return mValidators.get(property);
    }

    /**
     * A null validator removes the setting from what the printer accepts.
     */
    public void setValidator(ModelProperty property, Validator validator) {
        if (validator == null) {
            mValidators.remove(property);
        } else {
            mValidators.put(property, validator);
        }
    }

    public Map<ModelProperty, Validator> getValidators() {
        // A read-only view: it shows later setValidator calls but cannot be changed through
        // itself.
        return Collections.unmodifiableMap(mValidators);
    }

    public PrintProtocol getDefaultProtocol() {
        return mDefaultProtocol;
    }

    public void setDefaultProtocol(PrintProtocol defaultProtocol) {
        mDefaultProtocol = defaultProtocol;
    }

    public void setDefaultProtocolName(String name) {
        // Renames whatever protocol is the default now, including one passed to setDefaultProtocol
        // that its caller still holds.
        mDefaultProtocol.setName(name);
    }

    public Object getDefaultValue(ModelProperty property) {
        return mDefaultProtocol.getProperty(property);
    }

    /**
     * @return true when each value the protocol sets for a supported setting is accepted
     */
    public boolean isValid(PrintProtocol protocol) {
        for (Map.Entry<ModelProperty, Validator> entry : mValidators.entrySet()) {
            Object value = protocol.getProperty(entry.getKey());
            // An unset value passes, so an empty protocol is valid against any configuration. The
            // first rejected value ends the check.
            if (value != null && !entry.getValue().isValid(value)) {
                return false;
            }
        }
        return true;
    }

    public List getImageDisplayFormats() {
        Validator validator = getValidator(DicomAttribute.ImageDisplayFormat);
        // Without an image layout validator a new empty list is returned, never null.
        return validator == null ? new ArrayList() : validator.getValidValues();
    }

    public boolean hasFilmImageSizeSettings() {
        return mValidators.containsKey(DicomAttribute.FilmSizeID);
    }

    public boolean hasFilmOrientationSettings() {
        return mValidators.containsKey(DicomAttribute.FilmOrientation);
    }

    public boolean hasImageLayoutSettings() {
        return mValidators.containsKey(DicomAttribute.ImageDisplayFormat);
    }

    /**
     * @return a configuration accepting every defined term of DICOM print, standard layouts up to
     * 5 by 5, and common ranges, with 14x17in portrait film, one image, one copy as defaults
     */
    public static PrinterConfiguration getMasterPrinterConfiguration() {
        PrinterConfiguration configuration = new PrinterConfiguration();
        for (Object property : PrintProtocol.PROPERTIES) {
            List fixedValues = PrinterProperty.getFixedValues((ModelProperty) property);
            if (fixedValues != null) {
                // Settings for which PrinterProperty gives no fixed values get no validator here.
                configuration.setValidator((ModelProperty) property, new ValueInListValidator(fixedValues));
            }
        }
        List formats = new ArrayList();
        // Rows run outer and columns inner, giving 25 formats from STANDARD\1,1 to STANDARD\5,5
        // with the columns written first: 2 rows and 3 columns give STANDARD\3,2.
        for (int rows = 1; rows <= 5; rows++) {
            for (int columns = 1; columns <= 5; columns++) {
                formats.add(DicomPrintConstants.createStandardImageDisplayFormat(rows, columns));
            }
        }
        // Set after the loop, so it replaces any list validator that the loop gave the image
        // display format.
        configuration.setValidator(DicomAttribute.ImageDisplayFormat, new ValueInListValidator(formats));
        configuration.setValidator(DicomAttribute.NumberOfCopies, new ValueInRangeValidator(1, 99, false));
        configuration.setValidator(DicomAttribute.MinDensity, new ValueInRangeValidator(0, 400, false));
        configuration.setValidator(DicomAttribute.MaxDensity, new ValueInRangeValidator(0, 400, false));
        configuration.setValidator(PrintProtocol.Margin, new CompositeValidator(Arrays.asList(new Validator[] {
                new ValueInRangeValidator(0, 20, false)})));
        // The defaults are written into this configuration's own default protocol, not into a
        // copy.
        PrintProtocol defaults = configuration.getDefaultProtocol();
        defaults.setName("Default");
        // STANDARD\1,1, a single image box.
        defaults.setProperty(DicomAttribute.ImageDisplayFormat, DicomPrintConstants.createStandardImageDisplayFormat(1, 1));
        defaults.setProperty(DicomAttribute.FilmOrientation, "PORTRAIT");
        defaults.setProperty(DicomAttribute.FilmSizeID, "14INX17IN");
        defaults.setProperty(DicomAttribute.NumberOfCopies, Integer.valueOf(1));
        defaults.setProperty(PrintProtocol.Margin, Integer.valueOf(0));
        defaults.setTrueSize(false);
        defaults.setProperty(PrintProtocol.Collate, Boolean.FALSE);
        return configuration;
    }
}
