/*
 * Holds the "General" category, looked up by name once when the class initializes.
 */
package com.syrobex.worklist.integration;

import com.syrobex.datamodels.userprofile.Category;

public class SharedConstants
{
    public static final Category GENERAL_CATEGORY = Category.getCategoryByName("General");

}
