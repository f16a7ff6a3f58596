/*
 * Paints a yellow-tinted warning icon two pixels larger than the line spacing. Its image name and
 * label can be replaced from the package and by subclasses, and the label starts empty.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import MelvaVo.ViewerIconLoader;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Displays a warning image.
 */
public abstract class WarningImageOverlay implements OverlayRenderable{

    private String label = "";
    private String imageName = "warningOverlay64trans.png";

    @Override
    public void paint(Overlay overlay, Graphics2D gr, double x, double y) {
        // E.g. spacing 14.7 truncates to 14, giving a 16x16 icon.
        int imageSize = (int)overlay.getLineSpacing() + 2;
        gr.drawImage(ViewerIconLoader.loadTintedImage(imageName, imageSize, imageSize, Color.YELLOW), (int) x, (int) y, null);
    }

    void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getLabel(){
        return label;
    }

    protected void setLabel(String label) {
        this.label = label;
    }
}
