/*
 * Scroll pane for the retrieval results whose titled border, built from theme colours and the
 * selection's label, is rebuilt each time the UI is updated.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class DialogResultsScrollPane extends JScrollPane
{
    final RetrieveStatusFrame dialog;

    /**
     * updateUI runs again once dialog is set, because the JScrollPane constructor already calls it
     * while dialog is still null; the guard below skips the border on that first call.
     */
    DialogResultsScrollPane(RetrieveStatusFrame dialog, Component c) { super(c); this.dialog = dialog; updateUI(); }

    public void updateUI()
    {
        super.updateUI();
        if (dialog == null)
            return;
        TitledBorder resultsBorder = new TitledBorder(new EtchedBorder(ThemeUtils.getThemeColor("Group.Border.highlight", Color.ORANGE),
        ThemeUtils.getThemeColor("Group.Border.shadow", Color.BLACK)),
        " " + dialog.searchResults.getSelectionLabel() + " ");
        resultsBorder.setTitleFont(new Font("Dialog", Font.BOLD, 14));
        resultsBorder.setTitleColor(ThemeUtils.getThemeColor("Group.Font.Color", Color.BLUE));
        setBorder(resultsBorder);

    }
}
