/*
 * Relays changes in which measurement tool is active from an image view to its main frame, as
 * markup tool selection events that carry the view, the tool and its on state.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.ToolListener;

class MeasurementEventForwarder implements ToolListener {
    final ImageView imageView;

    MeasurementEventForwarder(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onActiveToolChanged(MeasurementTool tool, boolean isOn) {
        MarkupToolSelectionEvent event = new MarkupToolSelectionEvent(this.imageView, tool, isOn);
        this.imageView.getMainframe().fireEvent(event);
    }
}
