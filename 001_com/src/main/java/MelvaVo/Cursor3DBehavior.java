/*
 * Per-view test that lets Cursor3DMouseHandler keep the cursor active after release.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

public interface Cursor3DBehavior {

    boolean accepts(ImageView view);
}
