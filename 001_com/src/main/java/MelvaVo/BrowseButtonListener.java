package MelvaVo;

import GuiUtilities.Util.EnhancedJFileChooser;

import com.syrobex.datamodels.DataModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Opens a file chooser and, on approval, stores the path in the wizard data model and loads the
 * license.
 */
class BrowseButtonListener implements ActionListener
{
   final FileFilter fileFilter;
   final LicenseFileSelectionPanel panel;


   BrowseButtonListener(LicenseFileSelectionPanel panel, FileFilter fileFilter)
   {
      this.panel = panel;
      this.fileFilter = fileFilter;
   }


   @Override
   public void actionPerformed(final ActionEvent event)
   {
      EnhancedJFileChooser chooser = new EnhancedJFileChooser();
      try
      {
         // Attempt to set the starting directory to be the current directory.
         chooser.setCurrentDirectory(new File(new File(".").getCanonicalPath()));
      }
      catch (IOException e1)
      {
         // Failed to set the starting directory, will use the operating system default.
      }
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setApproveButtonText("Select");
      chooser.addChoosableFileFilter(fileFilter);
      // The dialog is modal over the wizard's dialog; cancel or close leaves the previous path and
      // status unchanged.
      int action = chooser.showOpenDialog(panel.wizard.getOwner().getDialog());
      if (action == JFileChooser.APPROVE_OPTION)
      {
         File targetFile = chooser.getSelectedFile();
         String filePath = targetFile.getAbsolutePath();
         panel.filePathField.setText(filePath);

         DataModel model = panel.wizard.getOwner().getDataModel();
         // The path must be in the model before loading, since the loader receives only the model.
         model.setProperty(LicenseDataModel.FILE_PATH_PROPERTY, filePath);

         String status = LicenseManager.loadLicenseFile(model);
         panel.statusLabel.setText(status);
         // The icon is read after the load so it matches the new status.
         panel.statusLabel.setIcon(panel.wizard.getStatusIcon());
         panel.wizard.refreshStatus();
      }
   }
}
