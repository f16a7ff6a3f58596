/*
 * Opens a color chooser seeded with the clicked component's foreground color, and writes the
 * chosen color back to that component. The component's foreground is where the chosen color is
 * kept.
 */
package Viewer.Preferences;

import GuiUtilities.Util.AlwaysOnTop;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

class ColorChooserAction implements ActionListener {
   /**
    * Parent for the modal chooser dialog.
    */
   final AppearancePreferencePane colorPane;


   ColorChooserAction(AppearancePreferencePane colorPane) {
      this.colorPane = colorPane;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      Color currentColor = ((JComponent)event.getSource()).getForeground();
      // Frames that stay on top are iconized before the modal chooser opens.
      AlwaysOnTop.iconizeAlwaysOnTopFrames();
      Color chosenColor = JColorChooser.showDialog(this.colorPane, PreferencesMessages.getLocalizedString("AppearancePreferencePane.ChooseColor.Dialog.Title"), currentColor);
      // The chooser returns null on cancel, which leaves the component's existing color unchanged.
      if(chosenColor != null) {
         ((JComponent)event.getSource()).setForeground(chosenColor);
      }
   }
}
