package com.syrobex.viewer.layout.protocol;

/**
 * Source of layout updates that a step listens to while it is shown; the session's workflow
 * object hands it out. The session's {@link BoundingBoxRefresher} is one: it tells its listeners
 * each time a dataset's bounding box is refreshed.
 */
public interface ItemOrderer {

    void addListener(SeriesKeyListener listener);

    void removeListener(SeriesKeyListener listener);
}
