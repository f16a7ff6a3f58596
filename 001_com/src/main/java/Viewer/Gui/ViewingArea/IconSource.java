/*
 * Supplies an icon image together with an integer index.
 */
package Viewer.Gui.ViewingArea;

import javax.swing.ImageIcon;

public interface IconSource {
    ImageIcon getImage();
    
    int getIndex();
}
