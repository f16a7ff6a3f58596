/*
 * Shows the color currently selected in a JColorChooser as a solid 300 by 50 swatch, for use as
 * the chooser's preview area. The constructor reads the selection model's color once. It then
 * registers a listener that copies each new selection into mPreviewColor and repaints, so painting
 * always uses the latest choice.
 */
package GuiUtilities.LookAndFeel.Theme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Always paints the selected color on the preview panel
 */
class ColorChooserPreviewPanel extends JPanel
{

   protected Color mPreviewColor;
   final MetalThemeEditor editor;

   public ColorChooserPreviewPanel(MetalThemeEditor metalThemeEditor, JColorChooser theColorChooser)
   {
      super();
      this.editor = metalThemeEditor;
      setBorder(BorderFactory.createLineBorder(Color.gray));
      setSize(new Dimension(300, 50));
      setPreferredSize(getSize());
      setMinimumSize(getSize());
      setOpaque(true);
      // Seeds the swatch from the model's current selection so it is correct before the first
      // change event arrives.
      mPreviewColor = theColorChooser.getSelectionModel().getSelectedColor();
      theColorChooser.getSelectionModel().addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            final ColorSelectionModel source = (ColorSelectionModel) e.getSource();
            mPreviewColor = source.getSelectedColor();
            repaint();
         }
      });
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      // With no selected color, only the background painted by super shows.
      if (mPreviewColor != null) {
         paintPreviewColor(g);
      }
   }

   /**
    * Paints the preview color on the panel
    *
    * @param g <code>Graphics</code> to paint with.
    */
   private void paintPreviewColor(Graphics g)
   {
      g.setColor(mPreviewColor);
      g.fillRect(0, 0, getWidth(), getHeight());
   }
}
