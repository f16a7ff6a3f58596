/*
 * Predicate that casts each object to ImageView and tests it with CineSyncController.isCineView.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import org.apache.commons.collections.Predicate;

final class CineViewPredicate implements Predicate
{
    @Override
    public boolean evaluate(final Object o) {
        return CineSyncController.isCineView((ImageView)o);
    }
}
