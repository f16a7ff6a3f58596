/*
 * Session feature that registers the thumbnail action descriptor in the view category and exposes
 * thumbnail preferences built from the session's roaming preferences.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ActionCategories;

public class ThumbnailSessionFeature extends Viewer.Feature.ViewerFeature {
    private static final String SHOW_THUMBNAIL_VIEW_TITLE = "Show Thumbnail View";

    private final ThumbnailPreferences preferences;

    public ThumbnailSessionFeature(Viewer.Session.ViewerSession session) {
        super(session);
        // Registration happens in the constructor, once for each feature instance created.
        session.getActionRegistry().registerDescriptor(ThumbnailFeature.ACTION_DESCRIPTOR,
                ActionCategories.VIEW);
        preferences = new ThumbnailPreferences(session.getPreferences());
    }

    public ThumbnailPreferences getPreferences() {
        return preferences;
    }

}
