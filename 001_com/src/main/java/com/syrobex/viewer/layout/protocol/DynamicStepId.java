/*
 * Names each kind of dynamic protocol step and gives it a display title. Constants without an
 * explicit title use their name with underscores replaced by spaces, so CATCH_ALL reads CATCH ALL.
 */
package com.syrobex.viewer.layout.protocol;

public enum DynamicStepId
{
    CATCH_ALL,
    KEY_IMAGES("Key Images"),
    OVERALL_OVERVIEW("All Images"),
    CLINICAL_OVERVIEW("Clinical Overview"),
    NON_CLINICAL_OVERVIEW("Non Clinical"),
    ADDITIONAL_OVERVIEW("Additional Images"),
    MAMMOGRAPHY_CATCH_ALL,
    FOUR_BY_TWO_ADDITIONAL_VIEWS,
    ;

    private final String m_name;

    private DynamicStepId()
    {
        m_name = name().replaceAll("_", " ");
    }

    private DynamicStepId(String a_name)
    {
        m_name = a_name;
    }

    public String getTitle()
    {
        return m_name;
    }
}
