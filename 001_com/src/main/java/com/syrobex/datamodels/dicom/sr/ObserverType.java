/*
 * Maps each observer kind to its short code: PERSON to "PSN" and DEVICE to "DEV".
 */
package com.syrobex.datamodels.dicom.sr;

public enum ObserverType {
    PERSON("PSN"),
    DEVICE("DEV");

    private final String mType;

    private ObserverType(String type)
    {
        mType = type;
    }

    public String getType()
    {
        return mType;
    }
}
