/*
 * Broadcast target with a name, a category, a display color and a mutable selection flag.
 */
package MelvaVo;

import java.awt.Color;

public interface Recipient {
    String getName();
    String getCategory();
    
    boolean isSelected();
    void setSelected(boolean value);
    
    Color getColor();
}
