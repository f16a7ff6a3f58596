/*
 * Modal dialog that asks for a table's row count, column count and whether it has borders, and
 * returns the answer as a TableConfiguration. showDialog blocks in setVisible until OK or Cancel
 * disposes the dialog; OK first builds the configuration from the two spinners and the checkbox,
 * while Cancel leaves it null. Each spinner drops typed non-digits and commits its text on every
 * key release, restoring the last valid value when the text fails to parse. Fixed-width fillers
 * surround a three-by-two grid, with a separator line and the button row below it.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.editor.TableConfiguration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class TableConfigurationDialog
    extends EnhancedDialog
{

  /**
   * Pixel gap used for the fillers, the grid gaps and the insets; the gap between the buttons is
   * half of it, 3 by integer division.
   */
  private static final int BORDER_SPACING = 7;
  private JSpinner mColumnsField;
  private JSpinner mRowsField;
  private JCheckBox mBordersBox;
  /**
   * Stays null until OK is pressed, so Cancel or closing the window makes showDialog return null.
   */
  private TableConfiguration mTableConfiguration;

  public TableConfigurationDialog(JFrame parent)
  {
    // The true flag makes the dialog modal, which is what lets showDialog block until it closes.
    super(parent, "Table Size", true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setResizable(false);

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout(BORDER_SPACING, BORDER_SPACING));
    Box.Filler topFiller = new Box.Filler(new Dimension(0, BORDER_SPACING), new Dimension(0, BORDER_SPACING),
        new Dimension(0, BORDER_SPACING));
    Box.Filler leftFiller = new Box.Filler(new Dimension(BORDER_SPACING, 0), new Dimension(BORDER_SPACING, 0),
        new Dimension(BORDER_SPACING, 0));
    Box.Filler rightFiller = new Box.Filler(new Dimension(BORDER_SPACING, 0), new Dimension(BORDER_SPACING, 0),
        new Dimension(BORDER_SPACING, 0));
    contentPane.add(topFiller, BorderLayout.NORTH);
    contentPane.add(leftFiller, BorderLayout.WEST);
    contentPane.add(buildCenterPanel(), BorderLayout.CENTER);
    contentPane.add(rightFiller, BorderLayout.EAST);
    contentPane.add(buildBottomPanel(), BorderLayout.SOUTH);

    // Centering happens only when a parent is given; main passes null.
    if (parent != null)
    {
      GuiUtilities.centerWindowOnParent(parent, this);
    }

    pack();
  }

  private JPanel buildCenterPanel()
  {
    JPanel centerPanel = new JPanel(new GridLayout(3, 2, BORDER_SPACING, BORDER_SPACING));

    centerPanel.add(new JLabel("Rows:"));
    // Starts at 2 and is limited to 1 through 100 in steps of 1; the columns spinner uses the same
    // model.
    mRowsField = new JSpinner(new SpinnerNumberModel(2, 1, 100, 1));
    addValidationListener(mRowsField);
    centerPanel.add(mRowsField);

    centerPanel.add(new JLabel("Columns:"));
    mColumnsField = new JSpinner(new SpinnerNumberModel(2, 1, 100, 1));
    addValidationListener(mColumnsField);
    centerPanel.add(mColumnsField);

    mBordersBox = new JCheckBox();
    centerPanel.add(new JLabel("Borders:"));
    centerPanel.add(mBordersBox);
    return centerPanel;
  }

  public void addValidationListener(final JSpinner spinner)
  {
    // The cast holds for a spinner with a number model, whose editor extends DefaultEditor.
    JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
    JTextField textField = editor.getTextField();

    textField.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyTyped(KeyEvent e)
      {
        char c = e.getKeyChar();
        // Consumes every non-digit character, so a minus sign or separator can never be typed.
        if (!Character.isDigit(c))
        {
          e.consume();
        }
      }

      @Override
      public void keyReleased(KeyEvent keyEvent)
      {
        try
        {
          // Committing on each key release updates the model without Enter or loss of focus;
          // typing 1, 5, 0 commits 1, then 15, then 150 fails the 100 limit and the text reverts
          // to 15.
          spinner.commitEdit();
        }
        catch (ParseException pe)
        {
          JComponent comp = spinner.getEditor();
          if (comp instanceof JSpinner.DefaultEditor)
          {
            ((JSpinner.DefaultEditor) comp).getTextField().setValue(spinner.getValue());
          }
        }
      }

    });
  }

  private JPanel buildBottomPanel()
  {
    JPanel bottomPanel = new JPanel(new GridBagLayout());
    // West anchor with horizontal fill and 0.5 weights on both axes, so the two buttons share the
    // width equally.
    GridBagBuilder gBag = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL,
        0.5, 0.5);

    JPanel line = new JPanel();
    line.setPreferredSize(new Dimension(line.getPreferredSize().width, 2));
    line.setBorder(BorderFactory.createEtchedBorder());
    // A 2-pixel etched line in row 0 that spans both button columns.
    bottomPanel.add(line, gBag.setLocation(0, 0).setSize(2, 1).getConstraints());

    bottomPanel.add(buildOkButton(), gBag.setLocation(0, 1).setInsets(BORDER_SPACING, BORDER_SPACING, BORDER_SPACING, 0).setSize(1, 1)
        .getConstraints());
    // Cancel sits in column 1 of row 1, with a left inset of half the spacing so the buttons stay
    // close together.
    bottomPanel.add(buildCancelButton(), gBag.setLocation(1, 1).setInsets(BORDER_SPACING, BORDER_SPACING / 2, BORDER_SPACING, BORDER_SPACING).getConstraints());
    return bottomPanel;
  }

  public JButton buildOkButton()
  {
    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt)
      {
        ok();
      }
    });
    return okButton;
  }

  public JButton buildCancelButton()
  {
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt)
      {
        cancel();
      }
    });
    return cancelButton;
  }

  @Override
  public void ok()
  {
    // The configuration is built before dispose, so it is already set when setVisible returns in
    // showDialog.
    buildTableConfiguration();
    dispose();
  }

  @Override
  public void cancel()
  {
    dispose();
  }

  private void buildTableConfiguration()
  {
    // The models were created from int arguments, so their values are Integers and this cast
    // holds.
    int rows = (Integer) mRowsField.getValue();
    int columns = (Integer) mColumnsField.getValue();
    String tableStyle = getTableStyle();
    mTableConfiguration = new TableConfiguration(rows, columns, tableStyle);
  }

  public TableConfiguration showDialog()
  {
    setVisible(true);
    return mTableConfiguration;
  }

  private String getTableStyle()
  {
    // Unchecked gives "xNoBorder"; a checked box gives an empty style string.
    String style = "xNoBorder";
    if (mBordersBox.isSelected())
    {
      style = "";
    }
    return style;
  }

  /**
   * Opens the dialog without a parent and prints the result, which is null after Cancel.
   */
  public static void main(String[] args)
  {
    TableConfiguration tc = new TableConfigurationDialog(null).showDialog();
    System.out.println(tc);
  }

}
