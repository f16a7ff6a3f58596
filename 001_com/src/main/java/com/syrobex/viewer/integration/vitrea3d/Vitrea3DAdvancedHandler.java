/*
 * Builds launch parameters for a second Vitrea action. It reuses the core handler's browser
 * launcher and redirect path, but signs in as the user stored in preferences. addParameters checks
 * both the user and the study accession number before any parameter is written. A launch with
 * either value blank therefore fails with IllegalArgumentException and leaves the builder
 * untouched.
 */
package com.syrobex.viewer.integration.vitrea3d;

import ObdaTra.UriBuilder;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.Lists;

import java.util.List;

public class Vitrea3DAdvancedHandler extends Vitrea3DCoreHandler {
    private static final String ADVANCED_ACTION_ID = "LAUNCH-EXTERNAL-VIEWER-VitreaAdvanced";

    public Vitrea3DAdvancedHandler(Vitrea3DPreferences preferences, ViewingFrame frame) {
        super(preferences, frame);
    }

    @Override
    public String getActionId() {
        return ADVANCED_ACTION_ID;
    }

    @Override
    protected String getDisplayName() {
        return "Vitrea Advanced";
    }

    @Override
    protected String getIconName() {
        return "vitalRed.png";
    }

    @Override
    protected void addParameters(ImageDataset imageDataset, UriBuilder builder) {
        String user = ((Vitrea3DPreferences) getFeature()).getUser();
        String accessionNumber = imageDataset.getSeriesHeader().getStudyAccessionNumber();

        List<String> missingValues = Lists.newArrayList();

        if (StringCheck.isStringBlank(user)) {
            missingValues.add(USER_KEY);
        }
        if (StringCheck.isStringBlank(accessionNumber)) {
            missingValues.add(ACCESSION_NUMBER_KEY);
        }

        // For example, a blank user and a blank accession number throw with the list
        // "User,Accession Number", in the order they are checked above.
        checkMissingParameters(missingValues);

        builder.addParameter("u", user);
        builder.addParameter("d", "radiology.example");
        builder.addParameter("acn", accessionNumber);
        builder.addParameter("lic", "Advanced");
    }
}
