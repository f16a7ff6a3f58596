/*
 * Supplies a label foreground color that ThemedLabel applies again after each UI update.
 */
package Viewer.KeyImage;

import java.awt.Color;

interface ColorSource {
   public Color getColor();
}
