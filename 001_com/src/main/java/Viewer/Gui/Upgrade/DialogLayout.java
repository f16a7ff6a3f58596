/*
 * Lays out the upgrade dialog by hand. The message label sits at the top left, cancel at the
 * bottom left, and previous and next at the bottom right. Every page is placed in the area
 * between, and only the current page is visible. The preferred size takes the widest and tallest
 * page, then adds the label, the button row and the 12-pixel margins.
 */
package Viewer.Gui.Upgrade;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

class DialogLayout implements LayoutManager {
    final UpgradeDialog dialog;

    DialogLayout(UpgradeDialog upgradeDialog) {
        dialog = upgradeDialog;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }
    @Override
    public void removeLayoutComponent(Component comp) {
    }
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Dimension preferredSize = new Dimension();

        // Find the largest of all the components.
        Dimension labelSize = dialog.messageLabel.getPreferredSize();
        preferredSize.width = labelSize.width;
        // Width starts from the label's width, so a label wider than every page still fits; height
        // comes only from the tallest page.
        for (int i = 0; i < dialog.pages.length; i++) {
            Dimension compSize = dialog.pages[i].getPreferredSize();
            preferredSize.width = Math.max(compSize.width, preferredSize.width);
            preferredSize.height = Math.max(compSize.height,
                    preferredSize.height);
        }

        // Add padding
        preferredSize.width += 24;
        // The extra 24 pixels cover the 12-pixel margins on both edges that layoutContainer uses.
        preferredSize.height += 24;

        // Include the size of the buttons.
        preferredSize.height += dialog.nextButton.getPreferredSize().height;
        preferredSize.height += labelSize.height;
        return preferredSize;
    }
    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }
    @Override
    public void layoutContainer(Container parent) {
        final Dimension size = parent.getSize();

        // Layout the label.
        Dimension labelSize = dialog.messageLabel.getPreferredSize();
        dialog.messageLabel.setBounds(12, 12, labelSize.width, labelSize.height);

        // Layout buttons.
        Dimension buttonSize = dialog.cancelButton.getPreferredSize();
        // All three buttons share one width, the largest of their preferred widths, with the
        // height taken from cancel.
        buttonSize.width = Math.max(buttonSize.width, dialog.previousButton
                .getPreferredSize().width);
        buttonSize.width = Math.max(buttonSize.width, dialog.nextButton
                .getPreferredSize().width);
        dialog.cancelButton.setBounds(12, size.height - buttonSize.height - 12,
                buttonSize.width, buttonSize.height);
        // Previous sits one button width plus a 6-pixel gap left of next; for example, with width
        // 500 and 80-pixel buttons, next lands at x=408 and previous at x=322.
        dialog.previousButton.setBounds(size.width - buttonSize.width * 2 - 6
                - 12, size.height - buttonSize.height - 12, buttonSize.width,
                buttonSize.height);
        dialog.nextButton.setBounds(size.width - buttonSize.width - 12,
                size.height - buttonSize.height - 12, buttonSize.width,
                buttonSize.height);

        // Layout all the components.
        Rectangle rect = new Rectangle();
        rect.x = 12;
        // The page area starts 12 pixels below the label and ends 12 pixels above the buttons,
        // with 12-pixel side margins.
        rect.y = 24 + labelSize.height;
        rect.width = size.width - rect.x - 12;
        rect.height = size.height - buttonSize.height - rect.y - 24;
        for (int i = 0; i < dialog.pages.length; i++) {
            Component comp = dialog.pages[i];
            comp.setBounds(rect);
            // Every page gets the same bounds, and visibility alone picks the one at pageIndex, so
            // the shown page follows pageIndex whenever layout runs.
            comp.setVisible(i == dialog.pageIndex);
        }
    }
}
