package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import org.apache.commons.collections.Predicate;

/**
 * Predicate that casts each object to ImageView and passes its slice layout to
 * CineSyncController.isCineCapable.
 */
final class ViewCinePredicate implements Predicate
{
    @Override
    public boolean evaluate(final Object o) {
        return CineSyncController.isCineCapable(((ImageView)o).getSliceLayout());
    }
}
