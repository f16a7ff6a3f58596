package com.syrobex.viewer.imageexport;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

/**
 * The export actions of the File category; the ids are those the frames create the actions under.
 */
public final class ImageExportActions {
    public static final ActionDescriptor QUICK_EXPORT_ACTION = new ActionDescriptor("EXPORT-IMAGES", "Quick Export",
            null, "Export the images with the last used settings", 0, false);
    public static final ActionDescriptor EXPORT_IMAGE_AS_ACTION = new ActionDescriptor("EXPORT-IMAGES-AS",
            "Export Images...", null, "Export the images with chosen settings", 0, false);
    public static final ActionDescriptor EXPORT_MOVIE_ACTION = new ActionDescriptor("EXPORT-MOVIE", "Export Movie...",
            null, "Export the series as a movie", 0, false);

    private ImageExportActions() {
    }
}
