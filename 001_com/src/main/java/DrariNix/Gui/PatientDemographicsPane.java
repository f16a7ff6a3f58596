/*
 * Builds a bordered, titled panel that shows one patient's name, sex, ID and birth date (with the
 * age appended) in read-only text fields. Everything happens in the constructor, which reads the
 * patient once and lays the label and field pairs out in a grid of two rows and four columns, so
 * the panel does not update if the patient changes later.
 */
package DrariNix.Gui;

import DateUtilities.DateUtilities;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import GartaTro.Patient;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PatientDemographicsPane extends JPanel {

   public PatientDemographicsPane(Patient patient) {
      // Add a border
      TitledBorder titledBorder = new TitledBorder(new EtchedBorder(), " Patient Demographics ");
      titledBorder.setTitleFont(new Font("Dialog", Font.BOLD, 14));
      this.setBorder(titledBorder);
      JLabel patientNameLabel = new JLabel("Patient Name :");
      JLabel patientSexLabel = new JLabel("Sex :");
      JLabel patientBirthDateLabel = new JLabel("Birth Date :");
      JLabel patientIdLabel = new JLabel("Patient ID :");
      // Swing calls updateUI during construction and again on every look-and-feel change, and each
      // call can reset the foreground. Setting the theme colour after super.updateUI() keeps the
      // field's text colour across theme switches; the same override is repeated for each field.
      JTextField patientNameField = new JTextField(patient.getName()) {
         @Override
         public void updateUI() {
            super.updateUI();
            this.setForeground(ThemeUtils.getThemeColor("Info.Enable.Font.Color", Color.BLUE));
         }
      };
      JTextField patientSexField = new JTextField(patient.getSex()) {
         @Override
         public void updateUI() {
            super.updateUI();
            this.setForeground(ThemeUtils.getThemeColor("Info.Enable.Font.Color", Color.BLUE));
         }
      };
      // The age stays empty when there is no birth date, so the field then ends in " []".
      String ageString = "";
      Calendar birthDate = patient.getBirthDate();
      if(birthDate != null) {
         // The age is measured from the birth date to the moment the panel is built, and it is not
         // recomputed while the panel stays open.
         ageString = DateUtilities.getDicomAge(birthDate.getTime(), new Date());
      }
      JTextField patientBirthDateField = new JTextField(ReportViewer.formatPatientBirthDate(patient) + " [" +
            ageString + "]") {
         @Override
         public void updateUI() {
            super.updateUI();
            this.setForeground(ThemeUtils.getThemeColor("Info.Enable.Font.Color", Color.BLUE));
         }
      };
      JTextField patientIdField = new JTextField(patient.getId()) {
         @Override
         public void updateUI() {
            super.updateUI();
            this.setForeground(ThemeUtils.getThemeColor("Info.Enable.Font.Color", Color.BLUE));
         }
      };
      // A single border instance is shared by all four fields. It replaces the usual text field
      // frame, so the values sit flush beside their labels.
      EmptyBorder emptyBorder = new EmptyBorder(1, 1, 1, 1);
      patientNameField.setBorder(emptyBorder);
      patientSexField.setBorder(emptyBorder);
      patientBirthDateField.setBorder(emptyBorder);
      patientIdField.setBorder(emptyBorder);
      // The fields are made read-only, so the patient data can be viewed and selected but not
      // edited.
      patientNameField.setEditable(false);
      patientSexField.setEditable(false);
      patientBirthDateField.setEditable(false);
      patientIdField.setEditable(false);
      GridBagLayout gridBag = new GridBagLayout();
      // One constraints object is reused and changed between components. This works because
      // GridBagLayout.setConstraints stores a copy of the constraints.
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      this.setLayout(gridBag);
      final Insets insets = new Insets(2, 2, 2, 2);
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.insets = insets;
      // Labels get a weightx of 0 and fields get 1, so any extra width is split evenly between the
      // two field columns.
      gridBagConstraints.weightx = 0;
      gridBag.setConstraints(patientNameLabel, gridBagConstraints);
      this.add(patientNameLabel);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.weightx = 1;
      gridBag.setConstraints(patientNameField, gridBagConstraints);
      this.add(patientNameField);
      gridBagConstraints.gridx = 2;
      gridBagConstraints.weightx = 0;
      gridBag.setConstraints(patientSexLabel, gridBagConstraints);
      this.add(patientSexLabel);
      gridBagConstraints.gridx = 3;
      gridBagConstraints.weightx = 1;
      gridBag.setConstraints(patientSexField, gridBagConstraints);
      this.add(patientSexField);
      // Setting gridy puts the ID and birth date pairs in a row below name and sex, which are left
      // at the default relative row.
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.weightx = 0;
      gridBag.setConstraints(patientIdLabel, gridBagConstraints);
      this.add(patientIdLabel);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.weightx = 1;
      gridBag.setConstraints(patientIdField, gridBagConstraints);
      this.add(patientIdField);
      gridBagConstraints.gridx = 2;
      gridBagConstraints.weightx = 0;
      gridBag.setConstraints(patientBirthDateLabel, gridBagConstraints);
      this.add(patientBirthDateLabel);
      gridBagConstraints.gridx = 3;
      gridBagConstraints.weightx = 1;
      gridBag.setConstraints(patientBirthDateField, gridBagConstraints);
      this.add(patientBirthDateField);
   }

}
