/*
 * Preference panel for naming a template and setting its single attribute, reading and writing
 * everything through a RoamingTemplateModel. buildContents creates the name row, a hint, and a
 * toggle paired with a value combo. The listeners it attaches write changes to the model and call
 * refreshMessage, which shows a name error first, otherwise the model's attribute warning,
 * otherwise nothing. validatePreferences rejects a selected attribute whose combo value is not
 * among the model's valid values. saveSettings passes a name derived through TemplateNames for new
 * templates, or null for existing ones.
 */
package MelvaVo;

import Viewer.Preferences.PreferencePanel;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TemplateAttributesPanel extends PreferencePanel
{
   /**
    * Prepended to the combo as a prompt, so a template with no stored value has no real value
    * preselected.
    */
   private static final String PLACEHOLDER_TEXT = "<Select a valid attribute>";
   private static final String EMPTY_TEXT = "";
   final RoamingTemplateModel source;

   private JLabel nameLabel;
   private JComponent nameField;
   private Color defaultForeground;
   private JLabel messageLabel;
   private String errorMessage;
   /**
    * Whether the attribute is in use. The combo and checkbox listeners read and write this field
    * directly.
    */
   boolean checked;
   /**
    * Package-visible so that AttributeValueComboListener can read the current selection.
    */
   JComboBox valueCombo;
   
   public TemplateAttributesPanel(RoamingTemplateModel source)
   {
      super("Template Attributes", (PreferenceNodeInterface) null);
      this.source = source;
   }

   protected void buildContents()
   {
      this.nameLabel = new JLabel(source.getCategoryName()+" Template name"+": ");
      String templateName = this.source.getTemplateName();
      // Only a new template gets an editable, validated name field. An existing template shows its
      // name as a fixed label.
      if(source.isNew())
      {
         nameField = createNameField(templateName);
      }
      else
      {
         nameField = new JLabel(templateName);
      }
      
      // Captured before any error colouring is applied, so refreshMessage can restore the normal
      // colour later.
      defaultForeground = nameField.getForeground();
      messageLabel = new JLabel(EMPTY_TEXT);
      messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0)); 
      valueCombo = createValueCombo();
      // The selection is set before the item listener is added at the lines below, so this initial
      // choice is not written back to the model.
      valueCombo.setSelectedItem(initialComboValue());
      // A required attribute counts as checked even when it has no value, so its combo starts
      // enabled.
      checked = source.isAttributeRequired() || source.hasAttributeValue();
      valueCombo.setEnabled(checked);
      valueCombo.addItemListener(new AttributeValueComboListener(this));
      JComponent toggle = createToggle(valueCombo);
      addRow(nameLabel, nameField, 1);
      addSpanningRow(Box.createVerticalStrut(20));
      addSpanningRow(new JLabel(source.getAttributeHint()));
      addSpanningRow(Box.createVerticalStrut(10));
      addRow(toggle, valueCombo, 1);
      addHorizontalRow(new Component[] {messageLabel});
      addGlue();
      // Runs after nameField and messageLabel exist, so the message row reflects the initial state
      // of the model.
      refreshMessage();
   }
   
   public JComboBox createValueCombo()
   {
      ImmutableList.Builder builder = ImmutableList.builder();
      builder.add(PLACEHOLDER_TEXT);
      // For example, valid values [1, 2] give the combo items [placeholder, 1, 2].
      builder.addAll(source.getValidValues());
      return new JComboBox(builder.build().toArray());
   }
   
   private JComponent createToggle(JComboBox valueCombo)
   {
      // A required attribute gets a plain label instead of a checkbox, so it cannot be switched
      // off.
      if(source.isAttributeRequired())
      {
         return new JLabel(source.getAttributeLabel());
      }
      else
      {
         JCheckBox checkBox = new JCheckBox(source.getAttributeLabel());
         checkBox.setSelected(source.hasAttributeValue());
         checkBox.addActionListener(new CheckBoxListener(this, checkBox, 
            valueCombo));
         return checkBox;
      }
      
   }

   private String initialComboValue()
   {
      String value = source.getAttributeValue();
      if(value != null) return value;
      // When there is no stored value, an empty list of valid values leaves the combo with nothing
      // selected; otherwise the placeholder is selected.
      if(source.getValidValues().isEmpty())
      {
         return null;
      }
      return PLACEHOLDER_TEXT;
   }

   private JTextField createNameField(String suggestedName)
   {
      // A null suggestion falls back to a name that copyNameForProfile generates from New Template
      // and the existing template names.
      String initialName = suggestedName!=null?suggestedName:defaultName();
      JTextField nameField = new JTextField(initialName);
      nameField.getDocument().addDocumentListener(new NameDocumentListener(this,
         nameField));
      // Deferred so that selection and focus happen after the field is in place, letting the user
      // type straight over the initial name.
      SwingUtilities.invokeLater(new SelectAllRunnable(this, nameField));
      return nameField;
   }
   
   private String defaultName()
   {
      return TemplateNames.copyNameForProfile("New Template", 
         source.getTemplateNames());
   }
   
   void setErrorMessage(String suggestedName)
   {
      // A null result clears the error. Any other string is shown in red by refreshMessage.
      this.errorMessage=
         TemplateNames.validateTemplateName(suggestedName, source.getTemplateNames());
      refreshMessage();
   }

   protected void saveSettings()
   {
      String name = null;
      // The cast holds only because buildContents made nameField a JTextField when isNew was true,
      // so isNew must not change between building and saving.
      if(source.isNew())
      {
         name = TemplateNames.copyNameForProfile(((JTextField)nameField).getText(), 
            source.getTemplateNames());
      }
      source.setValue(name);
   }
   
   final void refreshMessage()
   {
      String message =null;
      ImageIcon icon = null;
      Color color = defaultForeground;
      // A name error takes precedence over an attribute warning. Only the name error turns the
      // name and the message red; a warning keeps the default colour.
      if(this.errorMessage != null)
      {
         message = this.errorMessage;
         icon = IconLoader.loadIcon("exclamation.gif");
         color = Color.RED;
      }
      else if(source.validateAttribute() != null) 
      {
         message = source.validateAttribute();
         icon = IconLoader.loadIcon("warning.png");
      }
      else
      {
         message = EMPTY_TEXT;
      }
      nameField.setForeground(color);
      messageLabel.setForeground(color);
      messageLabel.setText(message);
      messageLabel.setIcon(icon);
   }
   
   private void addGlue()
   {
      Component glue = Box.createVerticalGlue();
      GridBagConstraints gridbagConstraints = new GridBagConstraints();
      // Takes the next free row and increments the shared counter, so any later row lands below
      // this one. The weights of 1.0 let this glue absorb the leftover space, which keeps the rows
      // above it at the top.
      gridbagConstraints.gridy = this.rowCount++;
      gridbagConstraints.gridheight = GridBagConstraints.RELATIVE;
      gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridbagConstraints.fill = GridBagConstraints.BOTH;
      gridbagConstraints.anchor = GridBagConstraints.WEST;
      gridbagConstraints.weightx = 1.0;
      gridbagConstraints.weighty = 1.0;
      this.theLayout.setConstraints(glue, gridbagConstraints);
      add(glue);
   }

   public InvalidPreferencesMetadata validatePreferences()
   {
      // The checkbox only matters for an optional attribute. An unchecked optional attribute
      // always passes, returning null.
      boolean selected = source.isAttributeRequired() || checked;
      if(selected)
      {
         // For example, with valid values [1, 2] and the placeholder still selected, contains is
         // false and the model's validation message becomes the error.
         boolean containsSelection = source.getValidValues().contains(valueCombo.getSelectedItem());
         if(!containsSelection)
         {
            return new InvalidPreferencesMetadata(getName(), source.validateAttribute());
         }
      }
      return null;
   }

}
