/*
 * Default behaviour that accepts no view, so the mouse handler turns the cursor off on every
 * release.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

final class NullCursor3DBehavior implements Cursor3DBehavior {

    @Override
    public boolean accepts(ImageView view) {
        return false;
    }
}
