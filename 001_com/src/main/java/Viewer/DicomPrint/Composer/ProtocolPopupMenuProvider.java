/*
 * Supplies the protocol drop-down button with its popup, fetched from the frame state's printer
 * menu each time getPopupMenu is called.
 */
package Viewer.DicomPrint.Composer;

import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;

import javax.swing.JPopupMenu;

class ProtocolPopupMenuProvider implements ActionDropDownButton.PopupMenuProvider {
    final PrintComposerFrameExtender extender;

    ProtocolPopupMenuProvider(PrintComposerFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public JPopupMenu getPopupMenu() {
        return extender.frame.getFrameState().getPrinterMenu();
    }
}
