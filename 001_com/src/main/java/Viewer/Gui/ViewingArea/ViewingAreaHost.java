/*
 * Contract for a viewing-area host: slice index get and set, the SliceViewport display, the
 * AnnotationManager holder, the view layout description, and lookup of items by class.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.AnnotationManager;

import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Layout.SeriesViewDescription;

import java.util.List;

public interface ViewingAreaHost {
    int getSliceIndex();

    void setSliceIndex(int index);

    SliceViewport getDisplay();

    AnnotationManager getImageHolder();

    void setImageHolder(AnnotationManager holder);

    SeriesViewDescription getViewLayout();

    List getItemsOfType(Class type);
}
