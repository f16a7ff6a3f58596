/*
 * Gives the colour that codes an image view by study. When the view sits in a viewing frame and
 * has a data source, the frame's prior colour coding controller picks the colour for the series'
 * layout order. In every other case the colour is black.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.Series2;

import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.StudyOrderId;
import Viewer.Util.ConfigurableValue;

import java.awt.Color;

class PriorColourProvider implements ConfigurableValue {
    final ImageView imageView;

    PriorColourProvider(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public Color getValue() {
        if (isEnabled()) {
            Series2 series = this.imageView.getContext().getDataSource();
            // A null series passes a null order id on to the controller.
            StudyOrderId id = series == null ? null : series.getLayoutSeries();

            return PriorColourCodingController.forContext((ViewingFrame) this.imageView.getMainframe()).getColour(id);
        }

        return Color.BLACK;
    }

    @Override
    public boolean isEnabled() {
        // Also makes sure the cast to ViewingFrame in getValue holds.
        return (this.imageView.getMainframe() instanceof ViewingFrame) && (this.imageView.getContext() != null) && (this.imageView.getContext().getDataSource() != null);
    }
}
