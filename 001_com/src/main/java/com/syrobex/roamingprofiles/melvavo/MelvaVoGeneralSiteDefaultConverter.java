package com.syrobex.roamingprofiles.melvavo;

import StringUtilities.StringCheck;

import Viewer.Preferences.PreferenceKeys;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.controlfile.ControlFile;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns the site defaults of the "General" category into a template. This is the plain form: the
 * site control file's section named after the category holds the defaults, and its keys are the
 * preference paths they stand for, so each non-blank entry is taken over unchanged. The third
 * argument of createTemplate ({@code option}) has no use in this plain form and is ignored.
 */
public final class MelvaVoGeneralSiteDefaultConverter {

    private MelvaVoGeneralSiteDefaultConverter() {
    }

    public static RoamingTemplate createTemplate(ControlFile controlFile, String templateName, boolean option) {
        return createTemplate(controlFile, templateName, MelvaVoTemplateConstants.GLOBAL_CATEGORY);
    }

    /**
     * The template of the category, holding the non-blank entries of the control file's section
     * named after it (none when the file has no such section).
     */
    static RoamingTemplate createTemplate(ControlFile controlFile, String templateName, Category category) {
        if (controlFile == null) {
            throw new IllegalArgumentException("controlFile argument should not be null.");
        }
        Map preferences = new HashMap();
        Hashtable section = controlFile.GetSection(category.getName());
        if (section != null) {
            for (Iterator entries = section.entrySet().iterator(); entries.hasNext();) {
                Map.Entry entry = (Map.Entry) entries.next();
                // Blank values are dropped so that they do not override the built-in defaults.
                if (!StringCheck.isStringBlank((String) entry.getValue())) {
                    preferences.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return new RoamingTemplate(new RoamingTemplateIdentifier(templateName, category, PreferenceKeys.applicationContext), preferences);
    }
}
