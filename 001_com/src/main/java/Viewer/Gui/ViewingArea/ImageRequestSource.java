/*
 * Supplies a view's image ids, its active ids, and its selection and focus state.
 */
package Viewer.Gui.ViewingArea;

import java.util.List;
import java.util.Set;

public interface ImageRequestSource {

    List getImageIds();
    Set getActiveIds();
    boolean isSelected();
    boolean isFocused();
}
