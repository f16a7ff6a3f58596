/*
 * Wizard card where the user picks a license file: a read-only path field, a Browse button and a
 * status label beneath them. The fields are package-visible because BrowseButtonListener writes
 * the chosen path and the load status into them. It reaches the owning wizard step through wizard.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

class LicenseFileSelectionPanel extends InfoCard
{
   static final String LICENSE_EXTENSION = ".lic";
   JTextField filePathField;
   JLabel statusLabel;
   /**
    * The wizard step that owns this card. After a file is chosen, it supplies the dialog owner,
    * the data model and the status icon.
    */
   StatusPanel2 wizard;

   LicenseFileSelectionPanel(final StatusPanel2 wizard)
   {
      super("Select License File", "Browse to the location where the license file is located and select it.");
      this.wizard = wizard;
      buildUi();
   }


   private void buildUi()
   {
      JPanel pickerPanel = new JPanel(new BorderLayout(5, 20));

      JLabel locationLabel = new JLabel("Location:");
      Font f = locationLabel.getFont();
      // The location caption is drawn in a smaller, plain 10-point font.
      f = f.deriveFont(Font.PLAIN, 10.0F);
      locationLabel.setFont(f);

      pickerPanel.add(locationLabel, BorderLayout.WEST);

      filePathField = new JTextField();
      // Not editable, so the path can only come from the file chooser, which also stores it in the
      // data model.
      filePathField.setEditable(false);

      statusLabel = new JLabel();
      f = statusLabel.getFont();
      f = f.deriveFont(Font.PLAIN);
      statusLabel.setFont(f);

      pickerPanel.add(filePathField, BorderLayout.CENTER);

      JButton browseButton = new JButton("Browse");
      // The listener keeps this panel and reads filePathField and statusLabel only when the button
      // is clicked.
      browseButton.addActionListener(createBrowseListener());
      pickerPanel.add(browseButton, BorderLayout.EAST);
      pickerPanel.add(statusLabel, BorderLayout.SOUTH);

      JPanel inner = new JPanel(new BorderLayout());
      inner.add(pickerPanel, BorderLayout.NORTH);
      add(inner, BorderLayout.CENTER);
   }


   private ActionListener createBrowseListener()
   {
      final FileFilter fileFilter = new LicenseFileFilter(this);
      return new BrowseButtonListener(this, fileFilter);
   }

}
