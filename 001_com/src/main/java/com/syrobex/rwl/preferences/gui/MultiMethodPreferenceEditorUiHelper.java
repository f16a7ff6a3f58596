/*
 * Lays a list of PreferenceFields out in a GridBagLayout panel, one row per field, followed by a
 * shared validation error label and vertical glue. construct builds both the panel and the helper
 * that owns it. The helper keeps the fields and the labels it generated, so that setEnabled can
 * switch a whole page at once.
 */
package com.syrobex.rwl.preferences.gui;

import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NORTHWEST;
import static java.awt.GridBagConstraints.VERTICAL;

import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.LabeledSeparator;

import com.google.common.collect.ImmutableList;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

class MultiMethodPreferenceEditorUiHelper {

  private final ImmutableList<PreferenceField> mPreferenceFields;
  /**
   * Labels generated for fields; they are not PreferenceFields, so setEnabled recolors them
   * separately.
   */
  private final List<JComponent> mComponentsToEnable = new ArrayList<JComponent>();
  private final JPanel mPrefPanel;

  public MultiMethodPreferenceEditorUiHelper(ImmutableList<PreferenceField> preferenceFields,
      JPanel prefPanel) {
    mPreferenceFields = preferenceFields;
    mPrefPanel = prefPanel;
  }

  static MultiMethodPreferenceEditorUiHelper construct(ImmutableList<PreferenceField> fields) {
    JPanel panel = new JPanel(new GridBagLayout());
    MultiMethodPreferenceEditorUiHelper pageHelper =
        new MultiMethodPreferenceEditorUiHelper(fields, panel);

    GridBagBuilder layout = new GridBagBuilder().setInsets(3, 5, 3, 5).setAnchor(NORTHWEST);
    int row = 0;
    // One error label is shared by every validator on the page and is placed after the last field
    // row.
    JLabel lblErrors = new JLabel("");
    for (PreferenceField field : fields) {
      // Checkboxes, buttons and separators start in column 0 and get no generated label.
      if (field.getComponent() instanceof JCheckBox) {
        panel.add(field.getComponent(), layout.setLocation(0, row).setFill(HORIZONTAL, 1, 0)
            .getConstraints());
      } else if (field.getComponent() instanceof JButton) {
        panel.add(field.getComponent(), layout.setLocation(0, row).getConstraints());
      } else if (field.getComponent() instanceof LabeledSeparator) {
        panel.add(field.getComponent(), layout.setFill(HORIZONTAL, 1, 0).setSize(0, 1)
            .setLocation(0, row).getConstraints());
      } else {
        // Other components get an optional label in column 0 with " :" appended, and then sit in
        // column 1. For example, label "Port" yields "Port :" at (0, row) with the field at (1,
        // row); with no label the field is at (0, row).
        int x = 0;
        if (field.getLabel() != null) {
          JLabel label = new JLabel(field.getLabel() + " :");
          pageHelper.addComponentToEnable(label);
          panel.add(label, layout.setLocation(0, row).getConstraints());
          x++;
        }
        panel.add(field.getComponent(), layout.setLocation(x, row).setFill(HORIZONTAL, 1, 0)
            .getConstraints());
      }

      // Validators attach only to text components; a validator on any other component is not used
      // here.
      if (field.getValidator() != null && field.getComponent() instanceof JTextComponent) {
        ValidatorUtils.addValidator((JTextComponent) field.getComponent(), field.getValidator(),
            lblErrors);
      }

      ++row;
    }

    // With three fields in rows 0 to 2, the error label takes row 3 across two columns and the
    // glue takes row 4.
    panel.add(lblErrors, layout.setLocation(0, row++).setSize(2, 1).getConstraints());
    // Glue takes the extra vertical space so the rows stay packed at the top.
    panel.add(Box.createVerticalGlue(), layout.setLocation(0, row++).setFill(VERTICAL, 0, 1)
        .getConstraints());
    return pageHelper;
  }

  JPanel getPanel() {
    return mPrefPanel;
  }

  void setEnabled(boolean enabled) {
    for (PreferenceField field : mPreferenceFields) {
      field.setEnabled(enabled);
    }
    for (JComponent component : mComponentsToEnable) {
      // Labels are recolored with the theme's enabled or disabled text color rather than disabled.
      component.setForeground(ThemeUtils.getControlTextColor(enabled));
    }
  }

  private void addComponentToEnable(JLabel label) {
    mComponentsToEnable.add(label);
  }
}
