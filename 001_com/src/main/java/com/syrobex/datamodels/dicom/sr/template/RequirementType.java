/*
 * Lists the four presence kinds a template row can require.
 */
package com.syrobex.datamodels.dicom.sr.template;

public enum RequirementType {

    Mandatory, 
    MandatoryConditional,
    UserOption,
    UserOptionConditional;

}
