/*
 * Prints one image view by painting it into the given graphics; getComponent returns null.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Component;
import java.awt.Graphics2D;

class ImageViewPrinter implements ApplyListener
{
    final ViewingAreaImageFactory owner;
    final ImageView imageView;

    ImageViewPrinter(ViewingAreaImageFactory owner, ImageView imageView)
    {
        this.owner = owner;
        this.imageView = imageView;
    }
    
    @Override
    public void print(Graphics2D g2)
    {
        imageView.paintView(g2);
    }
    
    @Override
    public Component getComponent()
    {
        return null;
    }
}
