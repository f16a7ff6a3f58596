/*
 * Looks up the General and Layout categories once, when the class loads, for the site default
 * converters to tag their templates with.
 */
package com.syrobex.roamingprofiles.melvavo;

import com.syrobex.datamodels.userprofile.Category;

/**
 * The template categories of the viewer.
 */
public final class MelvaVoTemplateConstants {
    public static final Category GLOBAL_CATEGORY = Category.getCategoryByName("General");
    public static final Category LAYOUT_CATEGORY = Category.getCategoryByName("Layout");

    private MelvaVoTemplateConstants() {
    }
}
