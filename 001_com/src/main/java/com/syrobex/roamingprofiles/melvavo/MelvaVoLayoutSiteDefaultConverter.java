package com.syrobex.roamingprofiles.melvavo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.lib.controlfile.ControlFile;

/**
 * Turns the site defaults of the "Layout" category into a template. This is the plain form: the
 * site control file's section named after the category holds the defaults, and its keys are the
 * preference paths they stand for, so each non-blank entry is taken over unchanged. The third
 * argument of createTemplate is the monitor count the layout is meant for (layout templates are
 * matched by their "monitors" attribute); the plain form keeps one layout section for every
 * monitor count and does not use it.
 */
public final class MelvaVoLayoutSiteDefaultConverter {

    private MelvaVoLayoutSiteDefaultConverter() {
    }

    public static RoamingTemplate createTemplate(ControlFile controlFile, String templateName, int monitorCount) {
        return MelvaVoGeneralSiteDefaultConverter.createTemplate(controlFile, templateName, MelvaVoTemplateConstants.LAYOUT_CATEGORY);
    }
}
