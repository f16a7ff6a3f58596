/*
 * Asks the user for a length in centimetres and keeps the parsed number for the caller to read.
 * The constructor lays out the prompt, a right-aligned text field and an Ok/Cancel row, then sizes
 * and centres the dialog. ok() either records the value and closes, or reports the error and stays
 * open; cancel() only closes. Callers should check isConfirmed() before getEnteredLength(), which
 * stays 0.0 until a valid number has been accepted.
 */
package Viewer.Imaging.MeasurementTools;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.ConstrainedTextField;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class CalibrationDialog extends EnhancedDialog
{
  private JTextField lengthField;
  private double enteredLength;
  private boolean confirmed;

  public CalibrationDialog(BaseViewerFrame frame)
  {
    super(frame, "Calibrate Measurement", true);

    Container contentPane = new JPanel(new BorderLayout());
    ((JPanel)contentPane).setBorder(new EmptyBorder(4, 16, 4, 16));

    this.lengthField = new ConstrainedTextField("", 8, "[^\\d\\.]", 8);
    this.lengthField.setHorizontalAlignment(JTextField.RIGHT);

    JLabel label = new JLabel(GuiUtilities.getHtmlLabel("Enter length in cm: ", "/Viewer/Gui/Icons/calibrate.png", true));
    label.setBorder(new EmptyBorder(10, 0, 20, 0));
    ((JPanel)contentPane).add("North", label);
    ((JPanel)contentPane).add("Center", this.lengthField);

    ((JPanel)contentPane).add("South", createButtonPanel());

    getContentPane().add((Component)contentPane);
    // pack() runs before the dialog is centred, so it already has its final size when it is
    // placed.
    pack();
    setResizable(false);
    GuiUtilities.centerWindowOnParent(frame, this);
    this.confirmed = false;
  }

  private Component createButtonPanel() {
    // Axis 0 lays the buttons out in a row, and the glue before, between and after them spreads
    // the two buttons evenly across the width.
    Box panel = new Box(0);
    panel.setBorder(new EmptyBorder(20, 0, 10, 0));
    panel.add(Box.createGlue());
    JButton okButton = new JButton("Ok");
    JButton cancelButton = new JButton("Cancel");
    OkCancelListener listener = new OkCancelListener(this, okButton);
    okButton.addActionListener(listener);
    cancelButton.addActionListener(listener);
    panel.add(okButton);
    panel.add(Box.createGlue());
    panel.add(cancelButton);
    panel.add(Box.createGlue());
    return panel;
  }

  @Override
  public void ok() {
    try {
      // Empty text or input such as 1.2.3 throws here, while a value such as 0 parses and is
      // accepted.
      this.enteredLength = Double.parseDouble(this.lengthField.getText());
    } catch (NumberFormatException e) {
      MultiMonitorOptionDialog.showConfirmDialog(this, "You have entered an invalid value.\nPlease enter a valid number.", "Calibration", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

      // Returning before confirmed is set keeps the dialog open and leaves any earlier value
      // untouched.
      return;
    }
    this.confirmed = true;
    dispose();
  }

  @Override
  public void cancel() {
    // confirmed is not set here, so isConfirmed() stays false after Cancel.
    dispose();
  }

  public boolean isConfirmed() {
    return this.confirmed;
  }

  public double getEnteredLength() {
    return this.enteredLength;
  }
}
