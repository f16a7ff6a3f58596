/*
 * Predicate over ImageView objects. It compares a view's cine status, judged by
 * SeriesHeaderUtils.isCine on the dataset's series header and image id, with a fixed expected
 * value. cineTrue matches cine views and cineFalse matches all others.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import org.apache.commons.collections.Predicate;

class CineSeriesPredicate implements Predicate
{
    static final Predicate cineTrue;
    static final Predicate cineFalse;
    private boolean expected;
    
    private CineSeriesPredicate(final boolean expected) {
        super();
        this.expected = expected;
    }
    
    @Override
    public boolean evaluate(final Object o) {
        // Any argument that is not an ImageView throws ClassCastException.
        final ImageDataset dataset = ((ImageView)o).getDataset();
        return this.expected == SeriesHeaderUtils.isCine(dataset.getSeriesHeader(), dataset.getImageId3());
    }
    
    static {
        cineTrue = new CineSeriesPredicate(true);
        cineFalse = new CineSeriesPredicate(false);
    }
}
