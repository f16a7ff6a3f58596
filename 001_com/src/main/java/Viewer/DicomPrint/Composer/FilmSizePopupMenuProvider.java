/*
 * Supplies the film size drop-down button with its popup, fetched from the frame state's protocol
 * menu each time getPopupMenu is called.
 */
package Viewer.DicomPrint.Composer;

import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;

import javax.swing.JPopupMenu;

class FilmSizePopupMenuProvider implements ActionDropDownButton.PopupMenuProvider {
    final PrintComposerFrameExtender extender;

    FilmSizePopupMenuProvider(PrintComposerFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public JPopupMenu getPopupMenu() {
        return extender.frame.getFrameState().getProtocolMenu();
    }
}
