/*
 * Shows the patient name, patient id and series number as labels, plus an editable series
 * description, inside a titled, themed border. Captions use the disabled color and values use the
 * enabled color, through ThemedLabel and ColorSource. setFieldsEnabled switches the captions and
 * the field, and either fills the values from the selected dataset and the key image session or
 * clears them. The panel starts disabled and blank, and getSeriesDescription reads back the edited
 * text.
 */
package Viewer.KeyImage;

import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.ConstrainedTextField;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.series.SeriesHeader;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Key Image Composer
 * 
 * A panel for showing and modifying the key image series presentation information
 */
public class KeyImageInfoPanel extends JPanel {
   /**
    * Passed to ConstrainedTextField as the length limit for the description.
    */
   private static final int MAX_DESCRIPTION_LENGTH = 64;

   private final JLabel patientNameLabel;
   private final JLabel patientNameValue;
   private final JLabel patientIdLabel;
   private final JLabel patientIdValue;
   private final JLabel seriesNumberLabel;
   private final JLabel seriesNumberValue;
   private final JLabel seriesDescriptionLabel;
   private final JTextField seriesDescriptionField;

   final KeyImageComposerFrame viewer;

   public KeyImageInfoPanel(KeyImageComposerFrame viewer) {
      super(new ParagraphLayout(5, 5, 10, 5, 10, 5));
      this.viewer = viewer;
      final EnabledFontColor enabledColor = new EnabledFontColor(this, viewer);
      final DisabledFontColor disabledColor = new DisabledFontColor(this, viewer);

      patientNameLabel = createLabel("Patient Name :", disabledColor);
      patientNameValue = createLabel("", enabledColor);
      patientIdLabel = createLabel("Patient Id :", disabledColor);
      patientIdValue = createLabel("", enabledColor);
      seriesNumberLabel = createLabel("Series Number :", disabledColor);
      seriesNumberValue = createLabel("", enabledColor);
      seriesDescriptionLabel = createLabel("Series Description :", disabledColor);
      // The pattern matches control characters and backslashes.
      seriesDescriptionField = new ConstrainedTextField("Default text", "[\\p{Cntrl}\\\\]",
            MAX_DESCRIPTION_LENGTH);

      add(patientNameLabel);
      add(patientNameValue);
      add(patientIdLabel);
      add(patientIdValue);
      add(seriesNumberLabel);
      add(seriesNumberValue);
      add(seriesDescriptionLabel, ParagraphLayout.NEW_PARAGRAPH);
      add(seriesDescriptionField, ParagraphLayout.STRETCH_H);

      // Runs setFieldsEnabled from the constructor, so the viewer must already have a viewing area
      // with a selected series view and a selected view.
      setFieldsEnabled(false);
   }

   @Override
   public void updateUI() {
      // The border is rebuilt on each look-and-feel update so its colors follow the current theme.
      super.updateUI();

      final TitledBorder titledBorder =
            new TitledBorder(new EtchedBorder(SyrobexTheme.getGroupBorderHighlightColor(),
                  SyrobexTheme.getGroupBorderShadowColor()), " Key Image Series ");
      titledBorder.setTitleColor(SyrobexTheme.getGroupBorderFontColorColor());
      final EmptyBorder emptyBorder = new EmptyBorder(3, 3, 3, 3);
      setBorder(new CompoundBorder(emptyBorder, titledBorder));
   }

   private JLabel createLabel(String text, ColorSource color) {
      return new ThemedLabel(this, text, color);
   }

   /**
    * Only the captions and the description field change enabled state; value labels get only their
    * text changed. The dataset lookup happens even when disabling, so the viewer chain must not
    * hold nulls.
    */
   public void setFieldsEnabled(boolean state) {
      patientNameLabel.setEnabled(state);
      patientIdLabel.setEnabled(state);
      seriesDescriptionField.setEnabled(state);
      seriesDescriptionLabel.setEnabled(state);
      seriesNumberLabel.setEnabled(state);

      final ImageDataset dataset =
            viewer.getViewingArea().getSelectedSeriesView().getSelectedView().getSliceDisplay()
                  .getActiveDatasetView();

      // Values are filled only when enabling with a non-empty dataset. Every other case blanks
      // them, including the description.
      if (state && !dataset.isEmpty()) {
         SeriesHeader header = dataset.getSeriesHeader();
         KeyImageSession session = viewer.getKeyImageSession();

         patientNameValue.setText(header.getPatientName());
         patientIdValue.setText(header.getPatientId());
         // The series number and description come from the session's key image series, not from
         // the viewed dataset.
         seriesNumberValue.setText(session.getSeriesNumber());
         seriesDescriptionField.setText(session.getSeriesDescription());

      } else {
         patientNameValue.setText("");
         patientIdValue.setText("");
         seriesNumberValue.setText("");
         seriesDescriptionField.setText("");
      }
   }

   String getSeriesDescription() {
      return seriesDescriptionField.getText();
   }
}
