/*
 * Launches Vitrea through a 32-bit Internet Explorer launcher at a redirect path, identifying the
 * study only by its accession number and a fixed service user. createLauncher replaces the thin
 * client's launcher and attaches a browser listener that shows the window after navigation. Any
 * failure to build the launcher yields the null launcher, which the inherited cache then stores
 * for that study. The advanced handler subclasses this one and changes only the identity and the
 * parameters.
 */
package com.syrobex.viewer.integration.vitrea3d;

import ObdaTra.UriBuilder;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.ie32.WebLauncherIE32;

import java.util.List;

public class Vitrea3DCoreHandler extends Vitrea3DThinClientHandler {
    private static final String CORE_ACTION_ID = "LAUNCH-EXTERNAL-VIEWER-VitreaCore3D";

    public Vitrea3DCoreHandler(Vitrea3DPreferences preferences, ViewingFrame frame) {
        super(preferences, frame);
    }

    @Override
    protected String getPath() {
        return "/vipsredirect/Default.aspx";
    }

    @Override
    protected WebLauncher createLauncher() {
        try {
            WebLauncherIE32 ie = new WebLauncherIE32(true);
            ie.setBrowserListener(createBrowserListener(ie));
            DebugUtilities.printTrace("Vitrea3D connected to IE32.");
            return ie;
        } catch (Exception e) {
            DebugUtilities.printException("Vitrea3D failed to connect to IE32.", e);
        } catch (LinkageError e) {
            DebugUtilities.printException("Vitrea3D failed to find IE32.", e);
        }

        return WebLauncher.NULL_WEB_LAUNCHER;
    }

    /**
     * Subclasses may override this to attach a different listener to the same IE32 instance.
     */
    protected BrowserListener createBrowserListener(WebLauncherIE32 ie) {
        return new Vitrea3DBrowserListener(this, ie);
    }

    @Override
    public String getActionId() {
        return CORE_ACTION_ID;
    }

    @Override
    protected String getDisplayName() {
        return "Vitrea Core 3D";
    }

    @Override
    protected String getIconName() {
        return "vitalGreen.png";
    }

    @Override
    protected void addParameters(ImageDataset imageDataset, UriBuilder builder) {
        String accessionNumber = imageDataset.getSeriesHeader().getStudyAccessionNumber();

        List<String> missingValues = Lists.newArrayList();

        if (StringCheck.isStringBlank(accessionNumber)) {
            missingValues.add(ACCESSION_NUMBER_KEY);
        }

        // Only the accession number is required here, since the user sent below is fixed.
        checkMissingParameters(missingValues);

        builder.addParameter("u", "vitrea-service");
        builder.addParameter("d", "radiology.example");
        builder.addParameter("acn", accessionNumber);
        builder.addParameter("lic", "Advanced");
    }
}
