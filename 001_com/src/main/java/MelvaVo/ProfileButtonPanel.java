/*
 * Arranges four caller-supplied buttons in one column at the top of the panel. updateForProfile
 * enables or disables them, and sets the delete tooltip, from the state of the selected list item.
 * The panel only lays out and toggles the buttons; their actions come from the caller.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Panel that contains the four action buttons for profile modifications.
 * Updates the tool tips text and sensitivity of the buttons based on the selected
 * profile in the profile list.
 */
class ProfileButtonPanel extends javax.swing.JPanel {


   private final javax.swing.JButton activateButton;
   private final javax.swing.JButton duplicateButton;
   private final javax.swing.JButton deleteButton;
   private final javax.swing.JButton renameButton;

   /**
    * Constructs the panel layed out vertically.
    */
   public ProfileButtonPanel(final javax.swing.JButton activateButton, final javax.swing.JButton duplicateButton,
      final javax.swing.JButton deleteButton, final javax.swing.JButton renameButton)
   {
      super();
      this.activateButton = activateButton;
      this.duplicateButton = duplicateButton;
      this.deleteButton = deleteButton;
      this.renameButton = renameButton;

      // The grid sits at NORTH so the buttons keep their preferred height at the top instead of
      // stretching to fill the panel.
      this.setLayout(new java.awt.BorderLayout());
      final JPanel buttonsPanel = new JPanel();
      // Four rows, one column, 5-pixel vertical gap; the add order below fixes the top-to-bottom
      // order.
      buttonsPanel.setLayout(new GridLayout(4, 1, 0, 5));
      buttonsPanel.add(this.activateButton);
      buttonsPanel.add(this.duplicateButton);
      buttonsPanel.add(this.deleteButton);
      buttonsPanel.add(this.renameButton);
      this.add(buttonsPanel, java.awt.BorderLayout.NORTH);
   }


   /**
    * Enables or disables buttons or based on the state of the current selection.
    */
   public void updateForProfile(final ProfileListItem profile) {
      // With no selection, all four buttons are disabled and the delete tooltip is cleared so an
      // earlier reason does not linger.
      if (profile == null) {
         this.activateButton.setEnabled(false);
         this.duplicateButton.setEnabled(false);
         this.deleteButton.setEnabled(false);
         this.deleteButton.setToolTipText(null);
         this.renameButton.setEnabled(false);
         return;
      }

      this.duplicateButton.setEnabled(true);
      this.renameButton.setEnabled(true);
      // An in-use profile can still be duplicated or renamed, but activating or deleting it is
      // blocked.
      if (profile.isInUse()) {
         this.activateButton.setEnabled(false);
         this.deleteButton.setEnabled(false);
         this.deleteButton.setToolTipText(
            GuiUtilities.getToolTip(
                     "Profile deletion not allowed." ,
                     " Cannot delete the selected profile since " +
                     " this profile is currently in use by MelvaVo."
            )
         );
      }
      else {
         this.activateButton.setEnabled(true);

         // A profile whose name equals its template's name counts as system-created; one with a
         // null template never matches, so it stays deletable.
         if (profile.isMatchingTemplate()) {
            this.deleteButton.setEnabled(false);
            this.deleteButton.setToolTipText(
               GuiUtilities.getToolTip(
                        "Profile deletion not allowed."
                        ," Cannot delete the selected profile since " +
                        " it's a system created profile."
               )
            );
         }
         else {
            // Clearing the tooltip drops a reason left from a previously selected item.
            this.deleteButton.setEnabled(true);
            this.deleteButton.setToolTipText(null);
         }
      }
   }

}
