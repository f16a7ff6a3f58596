/*
 * Resolves a single attribute name, "StudyDescription", for the search framework. Attribute
 * lookups read a Study2's description, turning null into an empty string. Value lookups return the
 * label unchanged. Any other attribute name is reported as unsupported, and looking it up throws
 * IllegalArgumentException.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.OperandLookup;

import MelvaVo.Study2;

class StudyDescriptionLookup implements OperandLookup
{
    @Override
    public boolean isSupportedAttribute(String attributeName)
    {
        return "StudyDescription".equals(attributeName);
    }

    @Override
    public boolean isSupportedValue(String attributeName, String label)
    {
        return isSupportedAttribute(attributeName);
    }

    @Override
    public String lookupAttribute(String attributeName, Object object)
    {
        checkSupportedAttribute(attributeName);
        // The object must be a Study2, or the cast throws ClassCastException.
        Study2 study = (Study2)object;
        String descr = study.getDescription();
        if (descr == null)
        {
            descr = "";
        }
        return descr;
    }

    @Override
    public String lookupValue(String attributeName, String label)
    {
        checkSupportedAttribute(attributeName);
        // The label itself is used as the value.
        return label;
    }

    private void checkSupportedAttribute(String attributeName)
    {
        if (!isSupportedAttribute(attributeName))
        {
            throw new IllegalArgumentException("Attribute name " + attributeName + " is not supported.");
        }
    }
}
