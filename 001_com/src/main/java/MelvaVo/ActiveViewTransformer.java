/*
 * Commons Collections transformer that turns a SeriesView into its selected view; any other input
 * fails the cast.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;

import org.apache.commons.collections.Transformer;

final class ActiveViewTransformer implements Transformer {

    public Object transform(Object obj) {
        final SeriesView series = (SeriesView)obj;
        return series.getSelectedView();
    }

}
