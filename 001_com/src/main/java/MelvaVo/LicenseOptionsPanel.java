/*
 * Radio-button card offering an evaluation license, an annual license or a license loaded from
 * disk, with one selectable at a time. Evaluation starts selected. setOfflineMode can disable it
 * and move the selection to annual. applyChoice turns the selection into the selection-mode
 * property that LicenseOptionsDescriptor reads.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

class LicenseOptionsPanel extends InfoCard
{

   private JRadioButton loadLicenseOption;
   private JRadioButton annualLicenseOption;
   private JRadioButton evaluationLicenseOption;


   LicenseOptionsPanel()
   {
      super("Licensing Options", "Please choose one of the options below.");
      buildUi();
   }


   private void buildUi()
   {

      // The group keeps a single option selected; the Box below only lays the buttons out
      // vertically.
      ButtonGroup group = new ButtonGroup();

      evaluationLicenseOption = new JRadioButton("Obtain an evaluation license from ExampleCorp");
      annualLicenseOption = new JRadioButton("Obtain an annual license from ExampleCorp");
      loadLicenseOption = new JRadioButton("Load a license from disk");

      group.add(evaluationLicenseOption);
      group.add(annualLicenseOption);
      group.add(loadLicenseOption);

      Box b = new Box(BoxLayout.Y_AXIS);
      b.add(evaluationLicenseOption);
      b.add(annualLicenseOption);
      b.add(loadLicenseOption);

      // Sets a default so that applyChoice always finds a selected option.
      evaluationLicenseOption.setSelected(true);
      add(b, BorderLayout.CENTER);

   }


   /**
    * Passing false re-enables evaluation but leaves the current selection alone. Example: true and
    * then false leaves annual selected.
    */
   void setOfflineMode(boolean offline)
   {
      evaluationLicenseOption.setEnabled(!offline);
      if (offline)
      {
         annualLicenseOption.setSelected(true);
      }
   }


   void applyChoice(DataModel dataModel)
   {
      // Both online options map to MANUAL; only the disk option maps to AUTO.
      if (loadLicenseOption.isSelected())
      {
         dataModel.setProperty(LicenseDataModel.STATE_SELECTION_PROPERTY, LicenseDataModel.STATE_SELECTION_AUTO);
      }
      else
      {
         dataModel.setProperty(LicenseDataModel.STATE_SELECTION_PROPERTY, LicenseDataModel.STATE_SELECTION_MANUAL);
      }
   }

}
